/*
 * Sets up Google Mobile Ads for one banner AdView or one interstitial and holds the ad unit ids to
 * use. The constructor used decides which launch methods can work. launchAd and launchAdWihFedd
 * add the banner to the layout given to the two-argument constructor, launchAdInside takes its own
 * layout, and launchInterAd builds a fresh interstitial from a Context. Each launch sets the unit
 * id, then loads a default AdRequest. Below API level 9 every launch does nothing, and
 * launchInterAd returns null.
 */
package com.obtavio.adivinaciudades.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdUnit {

    /**
     * These defaults are read by the launch methods through the getters, so calling a setter
     * before launching changes which unit loads.
     */
    private String mainAds = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String mainInters = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    private AdView adView;
    private InterstitialAd interstitial;
    /**
     * Set only by the two-argument constructor. launchAd and launchAdWihFedd dereference it, so
     * after the other constructors they throw NullPointerException.
     */
    private RelativeLayout layout;

    public AdUnit(AdView adView){
        this.adView = adView;
    }

    public AdUnit(AdView adView, RelativeLayout layout){
        this.adView = adView;
        this.layout = layout;
    }

    public AdUnit(InterstitialAd interstitial){
        this.interstitial = interstitial;
    }

    public String getMainAds() {
        return mainAds;
    }

    public void setMainAds(String mainAds) {
        this.mainAds = mainAds;
    }

    public String getMainInters() {
        return mainInters;
    }

    public void setMainInters(String mainInters) {
        this.mainInters = mainInters;
    }

    public InterstitialAd launchInterAd(Context mContext){
        if(Build.VERSION.SDK_INT>=9) {
            String resad = getMainInters();

            // Replaces any interstitial passed to the constructor. The returned ad has only
            // started loading when this method returns.
            this.interstitial = new InterstitialAd(mContext);
            this.interstitial.setAdUnitId(resad);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitial.loadAd(adRequest);
            return this.interstitial;
        }
        return null;
    }

    public void launchAd(){
        if(Build.VERSION.SDK_INT>=9) {
            String resad = getMainAds();
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A view can have only one parent, so calling this method or launchAdWihFedd twice
            // with the same AdView makes addView throw IllegalStateException.
            layout.addView(adView, adViewParams);

            this.adView.setAdUnitId(resad);
            this.adView.setAdSize(AdSize.SMART_BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }
    }

    public void launchAdWihFedd(final View contentView){
        if(Build.VERSION.SDK_INT>=9) {
            final String resad = getMainAds();
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(adView, adViewParams);

            this.adView.setAdUnitId(resad);
            this.adView.setAdSize(AdSize.SMART_BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);

            // Leave room below the content for the banner once it has loaded
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Sets the bottom padding to the banner's height and resets the other three
                    // sides to 0, so the content is not covered by the bottom-aligned banner.
                    contentView.setPadding(0, 0, 0, adView.getHeight());
                }
            });
        }
    }

    public void launchAdInside(RelativeLayout mlayout) {
        if(Build.VERSION.SDK_INT>=9) {
            final String resad = getMainAds();

            // The unit id and size are set before the view is attached and before loadAd, since an
            // AdView needs both before it can make a request.
            this.adView.setAdUnitId(resad);
            this.adView.setAdSize(AdSize.SMART_BANNER);

            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mlayout.addView(this.adView, adViewParams);

            AdRequest adRequestLand = new AdRequest.Builder().build();
            adView.loadAd(adRequestLand);
        }
    }

}
