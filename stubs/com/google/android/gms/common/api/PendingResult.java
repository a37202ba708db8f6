// Stand-in for Google Play services (not served here): the Play Games stand-ins answer at once, so
// await() returns the result that they already hold.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Never blocks, unlike the real await.
     */
    public R await() {
        return result;
    }
}
