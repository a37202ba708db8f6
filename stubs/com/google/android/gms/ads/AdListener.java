// Stand-in for Google Mobile Ads (not served here): the listener that AdView and InterstitialAd tell.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
