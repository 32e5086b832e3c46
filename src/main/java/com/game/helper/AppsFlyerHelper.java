/*
 * Reports attribution, purchases, custom events and ad revenue to the AppsFlyer SDK through static
 * methods that share the application, the activity and a SKU price table. init starts the SDK with
 * a conversion listener that only writes attribution data to the log. initPriceItem stores a JSON
 * table of SKU prices that dealPurchase reads here and that FirebaseEventsHelper reads through
 * getPriceItem. Purchase revenue comes either from that table, in hundredths of a dollar, or from
 * a dollar amount the caller passes to tsTrackPurchase, and every purchase is tagged USD.
 */
package com.game.helper;

import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.cocos.lib.CocosActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrapper around the AppsFlyer SDK. init must run before any other method, because the
 * others read _application or _activity, which init sets.
 */
public class AppsFlyerHelper {

    private static String _af_dev_key;
    private static boolean _isInit;
    public static Application _application;
    private static String LOG_TAG = "AppsFlyerEvents";
    /**
     * Maps SKU ids to prices and stays null until initPriceItem parses valid JSON; while it is
     * null, dealPurchase here and in FirebaseEventsHelper logs nothing.
     */
    public static JSONObject priceItem;
    public static CocosActivity _activity;

    static public void init(CocosActivity activity, String key) {

        _isInit = true;
        _af_dev_key = key;
        // The logging calls use this application's context, while the activity is read only by
        // getAppsFlyerUId.
        _application = activity.getApplication();
        _activity = activity;
        // The listener only logs what it receives; attribution data is neither stored nor passed
        // on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()){
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()){
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

		// Initialize and start sdk
        AppsFlyerLib.getInstance().init(key, conversionListener, _application.getApplicationContext());
		// The SDK's init call sets the key and listener, and start then begins tracking, so the
		// two must stay in this order.
		AppsFlyerLib.getInstance().start(_application);
    }

    /**
     * Looks up the purchased SKU in priceItem and logs af_purchase with that price converted to
     * dollars.
     */
    static public void dealPurchase(Purchase purchase) {
        if (priceItem == null) {
            return;
        }
        ArrayList<String> skuList = purchase.getSkus();
        // Capped at one, so only the first SKU of a purchase is logged, and an empty SKU list logs
        // nothing.
        int skuCount = Math.min(1, skuList.size());

        for (int i = 0; i < skuCount; i++ ) {
            String skuId = skuList.get(i);
            // optString also turns a numeric JSON value into its text, so a table entry of either
            // "499" or 499 parses to 499.0.
            float price =  Float.valueOf(priceItem.optString(skuId));
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            // Table prices are in hundredths, so 499 is reported as 4.99 revenue.
            eventValue.put("af_revenue", price / 100f);
            eventValue.put("af_content_id", skuId);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(_application.getApplicationContext(),
                    "af_purchase", eventValue);
        }
    }

    /**
     * Logs the event with an empty value map; any Throwable, including one from calling before
     * init has set _application, is caught and only printed.
     */
    static public void trackCustomEvent(String eventName) {

        try {
            Log.d(LOG_TAG, "AppsFlyer trackCustomEvent " + eventName);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(_application.getApplicationContext(),
                    eventName, eventValue);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON of the form {"eventName": ..., "eventValue": {...}}. If the text does not parse
     * or eventValue is absent or not an object, the JSONException is printed and no event is
     * logged.
     */
    static public void trackCustomEventJson(String json) {
        Log.w("###### AppsFlyerHelper", json);
        JSONObject obj;
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            obj = new JSONObject(json);
            String eventName = obj.optString("eventName");
            JSONObject jsonData = obj.getJSONObject("eventValue");
            Iterator<String> keys = jsonData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into their text, so every event value
                // reaches the SDK as a string.
                String value = jsonData.getString(key);
                eventValue.put(key, value);
            }
            AppsFlyerLib.getInstance().logEvent(_application.getApplicationContext(),
                    eventName, eventValue);
            Log.d(LOG_TAG, "AppsFlyer trackCustomEventJson 111 $$$$ " + eventValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike dealPurchase, the revenue is used exactly as given, with no division by 100.
     */
    static public void tsTrackPurchase(String productId, float totalRevenue) {

        Log.d(LOG_TAG, "AppsFlyer tsTrackPurchase " + productId + " " + totalRevenue);
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", totalRevenue);
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency", "USD");
        AppsFlyerLib.getInstance().logEvent(_application.getApplicationContext(),
                "af_purchase", eventValue);
    }

    static public void logMaxAdEvent(double cost) {

        // Reports one ad's revenue in USD under the MAX mediation network; the null argument means
        // no extra parameters are sent.
        AFAdRevenueData adRevenue = new AFAdRevenueData("applovinmax", MediationNetwork.APPLOVIN_MAX, "USD", cost);
        AppsFlyerLib.getInstance().logAdRevenue(adRevenue, null);
    }

    static public String getAppsFlyerUId() {

        return AppsFlyerLib.getInstance().getAppsFlyerUID(_activity);
    }

    /**
     * On malformed text the exception is printed and priceItem is not reassigned, so an earlier
     * valid table stays in use.
     */
    static public void initPriceItem(String priceStr) {
        try {
            priceItem = new JSONObject(priceStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared object itself, which is how FirebaseEventsHelper prices purchases from
     * the same table.
     */
    static public final JSONObject getPriceItem() {
        return priceItem;
    }
}
