/*
 * Drives the purchase path end to end, through PurchaseActivity's static calls and
 * GooglePlayBillingHelper. Results are read from the events sent to the script and the lines
 * logged by the billing and analytics SDKs. Before each test a game activity is set up and a price
 * table is loaded. deliverPaid pushes a purchase straight into onPurchasesUpdated. The tests cover
 * querying, unpaid and unqueried buys, logging a repeated order once, consuming, a missing price
 * table, restoring, and calls after the application terminates.
 */
package com.game.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cocos.game.AppActivity;
import com.cocos.game.Events;
import com.game.helper.AppsFlyerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // gem_499 is priced "499", which the analytics logs turn into revenue 4.99, as the
        // paid-purchase test checks.
        AppsFlyerHelper.initPriceItem("{\"gem_499\":\"499\"}");
    }

    /** What a store would report for a paid purchase; only tests deliver one. */
    private static String deliverPaid(String orderId, String productId) throws Exception {
        // The purchase token is "token-" plus the order id, which lets the consume test match
        // "consume token-order-consumed".
        String json = "{\"orderId\":\"" + orderId + "\",\"productIds\":[\"" + productId
                + "\"],\"purchaseState\":1,\"purchaseToken\":\"token-" + orderId + "\"}";
        Purchase purchase = new Purchase(json, "signature-" + orderId);
        // Response code 0 is Play Billing's OK, so this goes down the success path to
        // OnBuyItemFinished.
        GooglePlayBillingHelper.getInstance().onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
        return json;
    }

    private static List<String> purchaseLogs(String tag, String event) {
        List<String> logs = Events.logs(tag);
        // A line is kept only if it starts with the event name and a space, so "purchase" does not
        // match a line such as "purchases ...".
        logs.removeIf(line -> !line.startsWith(event + " "));
        return logs;
    }

    @Test
    public void queryTellsTheScriptTheIdsFound() {
        PurchaseActivity.queryProducts("[\"gem_499\",\"gem_999\"]");

        // The ids arrive Base64-encoded, so they are decoded before comparing.
        assertEquals("[\"gem_499\",\"gem_999\"]", Events.decoded("OnQueryProducts"));
    }

    @Test
    public void unpaidBuyOfAQueriedIdFailsWithCodeOne() throws Exception {
        PurchaseActivity.setPurchaseAccount("player-7");
        PurchaseActivity.queryProducts("[\"gem_499\"]");
        // No paid purchase is delivered here, so the buy ends as a failure; Play Billing's code 1
        // is USER_CANCELED.
        PurchaseActivity.buyItem("gem_499", "info-1");

        assertEquals(1, Events.json("OnBuyItemFailed").getInt("code"));
        // The log line shows that the account and the product info both reach the billing client.
        assertTrue(Events.logs("Billing").contains("purchase gem_499 account player-7 info info-1"));
    }

    @Test
    public void buyOfAnIdNeverQueriedStartsNothing() {
        // The helper launches a flow only for ids a query has returned, so this sends no event and
        // logs no purchase.
        PurchaseActivity.buyItem("never_queried", "info");

        assertTrue(Events.names().isEmpty());
        assertFalse(Events.logs("Billing").stream().anyMatch(line -> line.startsWith("purchase")));
    }

    @Test
    public void paidPurchaseIsKeptToldAndLoggedOnce() throws Exception {
        String json = deliverPaid("order-paid", "gem_499");
        // The same order id is delivered twice, but the counts below expect just one analytics
        // purchase line per SDK.
        deliverPaid("order-paid", "gem_499");

        assertEquals(json, Events.json("OnBuyItemFinished").getString("originalJson"));
        assertEquals("signature-order-paid", Events.json("OnBuyItemFinished").getString("signature"));
        List<String> appsFlyer = purchaseLogs("AppsFlyer", "af_purchase");
        assertEquals(1, appsFlyer.size());
        // The 499 from the price table is logged as revenue 4.99.
        assertTrue(appsFlyer.get(0), appsFlyer.get(0).contains("\"af_revenue\":4.99"));
        List<String> firebase = purchaseLogs("FirebaseAnalytics", "purchase");
        assertEquals(1, firebase.size());
        assertTrue(firebase.get(0), firebase.get(0).contains("value=4.99"));
    }

    @Test
    public void consumeHandsTheKeptPurchaseToTheStore() throws Exception {
        deliverPaid("order-consumed", "gem_499");
        // Consume finds the purchase stored under its product id by the delivery above.
        PurchaseActivity.consumeItem("gem_499");

        assertTrue(Events.logs("Billing").contains("consume token-order-consumed"));
    }

    @Test
    public void noPriceTableLogsNothing() throws Exception {
        // Without a price table, the script is still told of the purchase, but neither analytics
        // SDK logs it.
        AppsFlyerHelper.priceItem = null;
        deliverPaid("order-unpriced", "gem_499");

        assertEquals("signature-order-unpriced", Events.json("OnBuyItemFinished").getString("signature"));
        assertTrue(purchaseLogs("AppsFlyer", "af_purchase").isEmpty());
        assertTrue(purchaseLogs("FirebaseAnalytics", "purchase").isEmpty());
    }

    @Test
    public void restoreFindsNothing() {
        PurchaseActivity.restorePurchases();

        // Restore queries in-app purchases, and since none exist, no event reaches the script.
        assertTrue(Events.logs("Billing").contains("query purchases inapp"));
        assertTrue(Events.names().isEmpty());
    }

    @Test
    public void afterDisposeTheNextCallRefuses() {
        // Terminating the application disposes the billing helper, after which setup reports not
        // done and the next call throws IllegalStateException.
        RuntimeEnvironment.getApplication().onTerminate();

        assertFalse(GooglePlayBillingHelper.getInstance().isSetupDone());
        assertThrows(IllegalStateException.class, PurchaseActivity::restorePurchases);
    }
}
