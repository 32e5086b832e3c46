/*
 * Checks the exact lines that the AppsFlyer, Firebase and Facebook helpers log for custom events,
 * purchases, ad revenue, user ids and crash reports. A game activity is set up before each test so
 * that every helper has been initialized. Most checks read the newest line under an SDK's tag. The
 * tests also cover events with no value or bad JSON, which log nothing, and a bad price table,
 * which keeps the previous one.
 */
package com.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppActivity;
import com.cocos.game.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The event name and an eventValue object, shared by the AppsFlyer and Firebase JSON tests.
     */
    private static final String EVENT_JSON = "{\"eventName\":\"level_up\",\"eventValue\":{\"level\":3}}";

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static String last(String tag) {
        List<String> logs = Events.logs(tag);
        // Returns the newest line and throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1);
    }

    @Test
    public void appsFlyerCustomEvents() {
        AppsFlyerHelper.trackCustomEvent("tutorial_done");
        // An event with no parameters is logged with an empty map.
        assertEquals("tutorial_done {}", last("AppsFlyer"));

        AppsFlyerHelper.trackCustomEventJson(EVENT_JSON);
        // AppsFlyer receives the number 3 as the string "3", while the Firebase bundle below keeps
        // level=3.
        assertEquals("level_up {\"level\":\"3\"}", last("AppsFlyer"));
    }

    @Test
    public void appsFlyerEventWithoutEventValueLogsNothing() {
        // Without eventValue, nothing is logged under that event name.
        AppsFlyerHelper.trackCustomEventJson("{\"eventName\":\"bare\"}");

        assertFalse(Events.logs("AppsFlyer").stream().anyMatch(line -> line.startsWith("bare")));
    }

    @Test
    public void appsFlyerPurchaseAndAdRevenue() {
        AppsFlyerHelper.tsTrackPurchase("gem_199", 1.99f);
        // Revenue is logged as given and the currency is fixed to USD.
        assertEquals("af_purchase {\"af_content_id\":\"gem_199\",\"af_currency\":\"USD\",\"af_revenue\":1.99}",
                last("AppsFlyer"));

        AppsFlyerHelper.logMaxAdEvent(0.02);
        // Ad revenue is logged with AppLovin MAX as the network and the amount in USD.
        assertEquals("ad revenue applovinmax APPLOVIN_MAX 0.02 USD", last("AppsFlyer"));
    }

    @Test
    public void appsFlyerIdIsTheSameOnEveryCall() {
        String id = AppsFlyerHelper.getAppsFlyerUId();

        assertFalse(id.isEmpty());
        // The id must be non-empty and the same on every call.
        assertEquals(id, AppsFlyerHelper.getAppsFlyerUId());
    }

    @Test
    public void badPriceTableKeepsThePreviousOne() {
        AppsFlyerHelper.initPriceItem("{\"gem_199\":\"199\"}");
        // Text that does not parse leaves the earlier table in place.
        AppsFlyerHelper.initPriceItem("not json");

        assertEquals("199", AppsFlyerHelper.getPriceItem().optString("gem_199"));
    }

    @Test
    public void firebaseUserIdAndEvents() {
        FirebaseEventsHelper.setCustomerUserId("player-7");
        assertEquals("user id player-7", last("FirebaseAnalytics"));

        FirebaseEventsHelper.trackCustomEvent("tutorial_done");
        // A plain event carries an empty bundle.
        assertEquals("tutorial_done Bundle[{}]", last("FirebaseAnalytics"));

        FirebaseEventsHelper.trackCustomEventJson(EVENT_JSON);
        assertEquals("level_up Bundle[{level=3}]", last("FirebaseAnalytics"));

        FirebaseEventsHelper.tsTrackPurchase("gem_199", 1.5f);
        String purchase = last("FirebaseAnalytics");
        // Firebase's purchase uses the product id as the transaction id.
        assertTrue(purchase, purchase.startsWith("purchase ") && purchase.contains("value=1.5")
                && purchase.contains("currency=USD") && purchase.contains("transaction_id=gem_199"));
    }

    @Test
    public void crashReportCarriesTheKeysAndMessageBeforeTheException() {
        FirebaseEventsHelper.logCrashlytics("boom", "hero", "u-1", "s-2", "1.0.3", "vip-4");

        // The five user keys are set first, then the message is logged, and only then is an
        // Exception carrying that message recorded.
        assertEquals(Arrays.asList("key Username=hero", "key UserId=u-1", "key ServerId=s-2",
                "key LuaVersion=1.0.3", "key VipCode=vip-4", "log boom", "exception java.lang.Exception: boom"),
                Events.logs("FirebaseCrashlytics"));
    }

    @Test
    public void facebookEvents() {
        FacebookHelper.LogCustomEvent("tutorial_done");
        assertEquals("tutorial_done", last("FacebookEvents"));

        FacebookHelper.LogCustomEventWithParams("level_up", "{\"level\":3}");
        assertEquals("level_up Bundle[{level=3}]", last("FacebookEvents"));

        FacebookHelper.logPurchase("gem_499", 4.99f);
        String purchase = last("FacebookEvents");
        // Only the prefix "purchase 4.9" is matched, so the check holds however the float 4.99f is
        // printed.
        assertTrue(purchase, purchase.startsWith("purchase 4.9") && purchase.contains(" USD ")
                && purchase.contains("fb_content_id=gem_499"));
    }

    @Test
    public void facebookEventWithBadJsonIsDropped() {
        // Parameters that fail to parse drop the whole event, so Facebook logs no line.
        FacebookHelper.LogCustomEventWithParams("broken", "{level");

        assertTrue(Events.logs("FacebookEvents").isEmpty());
    }
}
