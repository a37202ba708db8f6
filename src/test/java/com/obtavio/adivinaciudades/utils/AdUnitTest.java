package com.obtavio.adivinaciudades.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdUnitTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * rule is an index into the layout's rule array, and RelativeLayout.TRUE at that index means
     * the rule is set.
     */
    private static void assertBanner(AdUnit unit, AdView banner, RelativeLayout layout, int rule) {
        assertSame(layout, banner.getParent());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[rule]);
        assertEquals(unit.getMainAds(), banner.getAdUnitId());
        assertSame(AdSize.SMART_BANNER, banner.getAdSize());
    }

    @Test
    public void interstitialIsANewOneLoadingTheInterstitialUnit() {
        InterstitialAd given = new InterstitialAd(activity);
        AdUnit unit = new AdUnit(given);
        InterstitialAd launched = unit.launchInterAd(activity);
        assertNotSame(given, launched);
        assertEquals(unit.getMainInters(), launched.getAdUnitId());
        // InterstitialAd.loadAd only posts the load, so isLoaded stays false until the looper
        // runs; the given ad is still unloaded afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launched.isLoaded());
        assertFalse(given.isLoaded());
    }

    @Test
    public void bannersSitAtTheBottomOfTheirLayoutOrInTheCentreOfTheGivenOne() {
        RelativeLayout layout = new RelativeLayout(activity);
        AdView bottom = new AdView(activity);
        AdUnit unit = new AdUnit(bottom, layout);
        unit.launchAd();
        assertBanner(unit, bottom, layout, RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout given = new RelativeLayout(activity);
        AdView centred = new AdView(activity);
        AdUnit inside = new AdUnit(centred);
        inside.launchAdInside(given);
        assertBanner(inside, centred, given, RelativeLayout.CENTER_IN_PARENT);
    }

    @Test
    public void fedBannerPadsTheContentByItsHeightOnceLoaded() {
        RelativeLayout layout = new RelativeLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        activity.setContentView(layout);
        AdView banner = new AdView(activity);
        AdUnit unit = new AdUnit(banner, layout);
        unit.launchAdWihFedd(content);
        // Just after launch the banner has not been laid out yet, so onAdLoaded has not arrived
        // and the padding is still zero.
        assertEquals(0, content.getPaddingBottom());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertBanner(unit, banner, layout, RelativeLayout.ALIGN_PARENT_BOTTOM);
        assertTrue(banner.getHeight() > 0);
        assertEquals(banner.getHeight(), content.getPaddingBottom());
    }
}
