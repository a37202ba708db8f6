// Stand-in for Google Play services' client (not served here): the handle that BaseGameActivity
// hands to the Play Games stand-ins; it carries nothing, since they keep their data in the process.
package com.google.android.gms.common.api;

public final class GoogleApiClient {
}
