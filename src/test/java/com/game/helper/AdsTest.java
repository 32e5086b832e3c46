/*
 * Tests the rewarded-ad helper MobileAdsHelper, with a game activity set up before each test. The
 * first ad load starts on a worker thread and completes on the UI thread, so tests wait for it and
 * drain the main looper. The tests cover showing and replacing an ad, showing when none is loaded,
 * display counts that survive a new activity, ad revenue under a cent held until it reaches a
 * cent, and doubling retry delays after failed loads.
 */
package com.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.cocos.game.AppActivity;
import com.cocos.game.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String UNIT = "placeholder-rewarded-ad-unit";
    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long loads() {
        // The helper logs "load <unit>" for each load, so this counts every load attempt so far.
        return Events.logs("AppLovin").stream().filter(line -> line.equals("load " + UNIT)).count();
    }

    private static long lines(String tag, String prefix) {
        return Events.logs(tag).stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** Waits for init's worker to create the ad and for its first load, run on the UI thread. */
    private static void awaitFirstLoad() throws InterruptedException {
        // Polls every 5 ms for up to 10 seconds, draining the main looper whenever the helper
        // reports a video ready. After the first load is logged it drains once more, so tasks that
        // load posted also run.
        long deadline = System.currentTimeMillis() + 10000;
        while (loads() == 0) {
            assertTrue("no ad load", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            if (MobileAdsHelper.isRewardVideoReady()) {
                idle();
            }
        }
        idle();
    }

    private static MaxAd ad(double revenue) {
        // The revenue argument feeds the revenue callbacks; the network and format stay fixed.
        return new MaxAd(UNIT, "TestNetwork", MaxAdFormat.REWARDED, revenue);
    }

    @Test
    public void loadedAdIsShownRewardedAndReplaced() throws Exception {
        awaitFirstLoad();
        assertTrue(MobileAdsHelper.isRewardVideoReady());

        // Showing closes at once here, so one show sends video_closed and logs one impression to
        // Firebase and one to AppsFlyer.
        MobileAdsHelper.showRewardVideo();

        assertEquals(Arrays.asList("video_closed"), Events.names());
        assertEquals(1, lines("FirebaseAnalytics", "ad_impression "));
        assertEquals(1, lines("FirebaseAnalytics", "Ad_Impression_Revenue "));
        assertEquals(1, lines("AppsFlyer", "max_ad_impression "));
        // Draining the looper runs the replacement load that the close scheduled, after which an
        // ad is ready again.
        idle();
        assertTrue(MobileAdsHelper.instance.isReady());
    }

    @Test
    public void showWithNoAdLoadedSendsUnprepared() throws Exception {
        awaitFirstLoad();
        MobileAdsHelper.showRewardVideo();

        // The first show used up the only loaded ad, and nothing was reloaded in between, so this
        // one reports video_unprepared.
        MobileAdsHelper.showRewardVideo();

        assertEquals(Arrays.asList("video_closed", "video_unprepared"), Events.names());
    }

    @Test
    public void displaysAreCountedAcrossRestarts() {
        for (int i = 0; i < 4; i++) {
            // The count runs across both activities: 4 displays, then 16 more, for a total of 20.
            // Every fifth display logs show_ads_per_5, and displays 5, 10 and 20 also log a
            // milestone, so display 15 logs only show_ads_per_5.
            MobileAdsHelper.instance.onAdDisplayed(ad(0));
        }
        Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 16; i++) {
            MobileAdsHelper.instance.onAdDisplayed(ad(0));
        }

        List<String> expected = Arrays.asList("show_ads_5", "show_ads_per_5", "show_ads_10",
                "show_ads_per_5", "show_ads_per_5", "show_ads_20", "show_ads_per_5");
        assertEquals(expected, Events.logs("FacebookEvents"));
    }

    @Test
    public void revenueUnderACentIsKeptUntilItReachesOne() {
        // 0.004 is under one cent, so it is only added to the cache.
        MobileAdsHelper.instance.onAdRevenuePaid(ad(0.004));
        assertEquals(0, lines("FirebaseAnalytics", "Total_Ads_Revenue_001 "));

        // 0.004 + 0.007 = 0.011 reaches one cent, so one Total_Ads_Revenue_001 event is sent and
        // the cache is reset to 0 rather than keeping the 0.001.
        MobileAdsHelper.instance.onAdRevenuePaid(ad(0.007));
        assertEquals(1, lines("FirebaseAnalytics", "Total_Ads_Revenue_001 "));
        assertEquals(0f, activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
                .getFloat("TaichiTroasCache", -1f), 0f);

        // A fresh 0.004 starts below the threshold again, so the count stays at 1.
        MobileAdsHelper.instance.onAdRevenuePaid(ad(0.004));
        assertEquals(1, lines("FirebaseAnalytics", "Total_Ads_Revenue_001 "));
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysUpTo64Seconds() throws Exception {
        awaitFirstLoad();
        long before = loads();
        // Seven failures schedule retries from the same moment with delays of 2, 4, 8, 16, 32, 64
        // and 64 seconds, doubling and capped at 64.
        for (int i = 0; i < 7; i++) {
            MobileAdsHelper.instance.onAdLoadFailed(UNIT, new MaxError());
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(before, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(before + 1, loads());
        // At 63999 ms the retries due at 2, 4, 8, 16 and 32 seconds have run, which is 5 loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61999));
        assertEquals(before + 5, loads());
        // At 64000 ms both capped retries fire together, bringing the total to 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(before + 7, loads());
    }
}
