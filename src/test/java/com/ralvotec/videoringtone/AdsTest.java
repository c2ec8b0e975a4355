/*
 * Launches MainActivity on the test phone, drains the main looper and then checks the ad flow. The
 * banner container must end up holding the fallback AdView, the launch must show exactly one
 * interstitial, and later showInterstitial calls must fall back in a fixed order. The loading view
 * must hide exactly one second after the Unity ad is shown. Shows are counted from log lines under
 * each network's tag.
 */
package com.ralvotec.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The banner and the interstitials of the three networks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private MainActivity activity;

    @Before
    public void launch() {
        TestDevice.phone();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the log entries under the tag whose message contains "shown"; counts build up from
     * the launch, so the assertions compare running totals, not per-call changes.
     */
    private static int shown(String network) {
        return ShadowLog.getLogsForTag(network).stream().filter(log -> log.msg.contains("shown")).toArray().length;
    }

    @Test
    public void admobBannerTakesThePlaceOfTheFailedFacebookBanner() throws Exception {
        LinearLayout container = activity.findViewById(R.id.adViewFacebook);
        // Polls for up to 20000 ms until the container holds exactly one child and that child is
        // the fallback AdView.
        assertTrue(TestDevice.runUntil(() -> container.getChildCount() == 1
                && container.getChildAt(0) instanceof com.google.android.gms.ads.AdView, 20000));
    }

    @Test
    public void launchShowsOneInterstitialAndShowInterstitialFallsBackInOrder() {
        assertEquals(1, shown("AdMob"));
        assertEquals(0, shown("UnityAds"));

        // Facebook's interstitial is not loaded, so AdMob's shows; until AdMob has loaded again,
        // Unity's shows.
        MainActivity.showInterstitial();
        assertEquals(2, shown("AdMob"));
        MainActivity.showInterstitial();
        assertEquals(2, shown("AdMob"));
        assertEquals(1, shown("UnityAds"));
    }

    @Test
    public void loadingHidesOneSecondAfterTheUnityAdFinishes() {
        View loading = activity.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        MainActivity.UnityAdsShow();
        // After 999 ms the view is still visible, and one more millisecond hides it, which pins
        // the delay at exactly 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, loading.getVisibility());
    }
}
