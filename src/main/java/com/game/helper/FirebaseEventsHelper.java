/*
 * Sends analytics events, the user id and non-fatal error reports to Firebase through static
 * methods. init must run first, because every analytics call goes through the FirebaseAnalytics
 * instance it stores, while logCrashlytics calls Crashlytics directly. Purchases are logged as the
 * standard purchase event in USD, priced either by the caller or by the SKU price table held in
 * AppsFlyerHelper, so AppsFlyerHelper.initPriceItem also governs dealPurchase here.
 */
package com.game.helper;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.cocos.lib.CocosActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseEventsHelper {

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static String LOG_TAG = "FirebaseEvents";
    private static boolean _isInit;
    static public void init(CocosActivity activity) {
        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        _isInit = true;
    }

    /**
     * If init has not run, the null instance throws inside the try, and the exception is only
     * printed.
     */
    static public void setCustomerUserId(String userId) {

        try {
            Log.d(LOG_TAG, "Firebase setCustomerUserId " + userId);
            mFirebaseAnalytics.setUserId(userId);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets five custom keys, adds msg to the log and then records a non-fatal exception carrying
     * msg, so each call yields a separate report with these keys attached.
     */
    static public void logCrashlytics(String msg, String game_name, String user_id, String serverId, String luaVersion, String vipCode) {
        FirebaseCrashlytics.getInstance().setCustomKey("Username", game_name);
        FirebaseCrashlytics.getInstance().setCustomKey("UserId", user_id);
        FirebaseCrashlytics.getInstance().setCustomKey("ServerId", serverId);
        FirebaseCrashlytics.getInstance().setCustomKey("LuaVersion", luaVersion);
        FirebaseCrashlytics.getInstance().setCustomKey("VipCode", vipCode);
        FirebaseCrashlytics.getInstance().log(msg);
        try{
            // The exception only carries msg; its stack trace points at this method, not at where
            // the reported problem arose.
            throw new Exception(msg);
        }catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Logs the event with an empty parameter Bundle.
     */
    static public void trackCustomEvent(String eventName) {

        try {
            Log.d(LOG_TAG, "Firebase trackCustomEvent " + eventName);
            Bundle eventValue = new Bundle();
            mFirebaseAnalytics.logEvent(eventName, eventValue);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same JSON form as AppsFlyerHelper.trackCustomEventJson, with each eventValue entry
     * stored as a string parameter. On a parse error or a missing eventValue object, the exception
     * is printed and nothing is logged.
     */
    static public void trackCustomEventJson(String json) {
        Log.w("###### FirebaseEvents", json);
        JSONObject obj;
        try {
            Bundle eventValue = new Bundle();
            obj = new JSONObject(json);
            String eventName = obj.optString("eventName");
            JSONObject jsonData = obj.getJSONObject("eventValue");
            Iterator<String> keys = jsonData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonData.getString(key);
                eventValue.putString(key, value);
            }
            mFirebaseAnalytics.logEvent(eventName, eventValue);
            Log.d(LOG_TAG, "Firebase trackCustomEventJson 111 $$$$ " + eventValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * totalRevenue is taken as dollars and is not divided by 100.
     */
    static public void tsTrackPurchase(String productId, float totalRevenue) {

        Log.d(LOG_TAG, "FirebaseEventsHelper tsTrackPurchase " + productId + " " + totalRevenue);
        Bundle purchaseValue = new Bundle();
        purchaseValue.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        purchaseValue.putDouble(FirebaseAnalytics.Param.VALUE, totalRevenue);
        // The product id, not an order id, fills the transaction id.
        purchaseValue.putString(FirebaseAnalytics.Param.TRANSACTION_ID, productId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseValue);

    }

    /**
     * Logs only the first SKU of the purchase, and nothing at all until a price table has been set
     * in AppsFlyerHelper.
     */
    static public void dealPurchase(Purchase purchase) {
        JSONObject priceItem = AppsFlyerHelper.getPriceItem();
        if (priceItem == null) {
            return;
        }
        ArrayList<String> skuList = purchase.getSkus();
        int skuCount = Math.min(1, skuList.size());

        for (int i = 0; i < skuCount; i++ ) {
            String skuId = skuList.get(i);
            float price =  Float.valueOf(priceItem.optString(skuId));

            Bundle purchaseValue = new Bundle();
            purchaseValue.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            // Table prices are in hundredths, as in AppsFlyerHelper, so "499" gives 4.99.
            purchaseValue.putDouble(FirebaseAnalytics.Param.VALUE, price / 100.0);
            purchaseValue.putString(FirebaseAnalytics.Param.TRANSACTION_ID, skuId);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseValue);
        }
    }
}
