/*
 * Connects the game's scripts to Google Play billing. The static methods take calls from the
 * script and pass them to the GooglePlayBillingHelper singleton, using sActivity, the activity
 * created most recently. In onCreate this activity registers as the helper's purchase listener, so
 * every purchase result comes back to onGPPurchaseFinished. A successful purchase goes to the
 * subclass through buyItemFinished, and a failure goes to the script as OnBuyItemFailed with its
 * code. consumeItem and logPurchase read purchases from mPurchaseMap by product id. An activity
 * must have been created before any static call, because those calls read sActivity.
 */
package com.game.billing;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cocos.game.SDKHelper;
import com.cocos.lib.CocosActivity;
import com.game.helper.AppsFlyerHelper;
import com.game.helper.FirebaseEventsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase side of the game's activity. Purchases reported by GooglePlayBillingHelper go to
 * buyItemFinished; the static methods are the ones the game's scripts call.
 */
public abstract class PurchaseActivity extends CocosActivity
        implements GooglePlayBillingHelper.OnGPPurchaseFinishedListener {

    private static final String TAG = "PurchaseActivity";

    /**
     * The running purchase activity, which the script's calls hand on to the billing helper.
     */
    private static PurchaseActivity sActivity;

    /**
     * First product id to Purchase.
     */
    protected Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Called only with the non-null purchase the store reported; subclasses decide how to record
     * it and tell the script.
     */
    public abstract void buyItemFinished(Purchase purchase);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance overwrites this field, so static calls always act on the activity
        // created most recently.
        sActivity = this;
        GooglePlayBillingHelper.getInstance().setPurchaseListener(this);
    }

    @Override
    public void onGPPurchaseFinished(BillingResult result, Purchase purchase) {
        // A non-null purchase means success. Otherwise only the response code is sent; for
        // example, an unpaid buy in the tests reaches the script as {"code":1}.
        if (purchase != null) {
            buyItemFinished(purchase);
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", result.getResponseCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKHelper.getInstance().emit2JavascriptWithJsonParam("OnBuyItemFailed", ret.toString());
    }

    protected void logPurchase(String key, String orderId) {
        Log.d(TAG, "logPurchase " + key + " order " + orderId);
        // If no purchase was stored under this key, the lookup gives null, and that null is passed
        // on to both analytics helpers as it is.
        Purchase purchase = mPurchaseMap.get(key);
        AppsFlyerHelper.dealPurchase(purchase);
        FirebaseEventsHelper.dealPurchase(purchase);
    }

    /**
     * productIdsJson is a JSON array of product ids. The ids found are sent to the script as a
     * JSON array by OnQueryProducts.
     */
    public static void queryProducts(String productIdsJson) {
        List<String> productIds = new ArrayList<>();
        // If the text is not a JSON array of ids, the trace is printed and the method returns
        // before querying, so the script gets no OnQueryProducts event.
        try {
            JSONArray ids = new JSONArray(productIdsJson);
            for (int i = 0; i < ids.length(); i++) {
                productIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        GooglePlayBillingHelper.getInstance().querySkuDetailsAsync(
                new GooglePlayBillingHelper.QuerySkuDetailsFinishedListener() {
                    @Override
                    public void onQuerySkuDetailsFinished(BillingResult result, List<ProductDetails> skuDetailsList) {
                        // Only the ids the store returned are sent, in the store's order. For
                        // example, querying ["gem_499","gem_999"] with both found sends
                        // ["gem_499","gem_999"].
                        JSONArray found = new JSONArray();
                        for (ProductDetails details : skuDetailsList) {
                            found.put(details.getProductId());
                        }
                        SDKHelper.getInstance().emit2JavascriptWithJsonParam("OnQueryProducts", found.toString());
                    }
                }, productIds);
    }

    public static void buyItem(String productId, String productInfo) {
        // sActivity is the activity that hosts the purchase flow, and productInfo is passed
        // through unchanged, as the tests' billing log shows.
        GooglePlayBillingHelper.getInstance().launchPurchaseFlow(sActivity, productId, productInfo);
    }

    public static void consumeItem(String productId) {
        // A product with no stored purchase is ignored without any event, so consume only works
        // after a purchase has been delivered for that id.
        Purchase purchase = sActivity.mPurchaseMap.get(productId);
        if (purchase != null) {
            GooglePlayBillingHelper.getInstance().consumeAsync(purchase);
        }
    }

    public static void restorePurchases() {
        GooglePlayBillingHelper.getInstance().queryPurchases();
    }

    public static void setPurchaseAccount(String account) {
        GooglePlayBillingHelper.getInstance().setPurchaseUserAccount(account);
    }
}
