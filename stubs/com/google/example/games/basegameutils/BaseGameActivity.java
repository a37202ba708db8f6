// Stand-in for BaseGameUtils' BaseGameActivity (sign-in to Google Play Games, not served here):
// it connects in onStart and reports onSignInSucceeded(); no sign-in fails here.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {
    private final GoogleApiClient mClient = new GoogleApiClient();

    protected BaseGameActivity(int requestedClients) {
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    @Override
    protected void onStart() {
        super.onStart();
        onSignInSucceeded();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
