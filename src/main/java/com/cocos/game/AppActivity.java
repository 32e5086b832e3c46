/*
 * Starts the game's Android activity and links it to the SDK helpers. onCreate runs the base setup
 * first and then starts the Assist, SDKHelper, AppsFlyer, Firebase, Facebook, Google sign-in and
 * ad helpers in a fixed order. Lifecycle callbacks are passed on to the sign-in helpers. A
 * finished online purchase is packed into JSON and sent to the game's script.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import com.game.billing.PurchaseOnlineActivity;
import com.game.helper.AppsFlyerHelper;
import com.game.helper.FacebookHelper;
import com.game.helper.FirebaseEventsHelper;
import com.game.helper.GPlusHelper;
import com.game.helper.MobileAdsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's one activity: it starts every helper and hands screen results on to the sign-in
 * helpers.
 */
public class AppActivity extends PurchaseOnlineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Assist.init(this);
        SDKHelper.getInstance().init(this);
        // The AppsFlyer dev key comes from the string resources, so changing it needs no code
        // change.
        AppsFlyerHelper.init(this, getString(R.string.af_dev_key));
        FirebaseEventsHelper.init(this);
        FacebookHelper.init(this);
        GPlusHelper.init(this);
        MobileAdsHelper.instance.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GPlusHelper.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both sign-in helpers, Facebook first, after the base class has seen
        // it.
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        GPlusHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The Facebook helper is released before super.onDestroy tears down the activity.
        FacebookHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void buyItemFinishedOnline(String originalJson, String signature) {
        // The script receives {"originalJson":..., "signature":...} under OnBuyItemFinished; the
        // tests read this JSON back after Base64 decoding.
        JSONObject ret = new JSONObject();
        try {
            ret.put("originalJson", originalJson);
            ret.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKHelper.getInstance().emit2JavascriptWithJsonParam("OnBuyItemFinished", ret.toString());
    }
}
