/*
 * Connects the game to the Facebook SDK for login, logout and app-event logging, keeping all state
 * in static fields that init sets. Event, purchase, login and logout calls are posted to the UI
 * thread of the stored activity. A login result arrives either at once, when a cached profile and
 * token exist, or through the callback that init registers, which fires only if the host forwards
 * activity results to onActivityResult. Both paths end in onLogin, which sends an OnFbSignIn JSON
 * message to the script side through SDKHelper, while logout sends OnFbSignOut.
 */
package com.game.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cocos.game.SDKHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Set by init; every method that posts to the UI thread dereferences it, so calling them
     * before init throws NullPointerException.
     */
    private static Activity _activity;
    /**
     * Created in init and shared by the login callback registration, onActivityResult and
     * onDestroy.
     */
    private static CallbackManager _callbackManager;
    private static List<String> _commonLoginPermissions = Arrays.asList("public_profile");
    private static String LOG_TAG = "FacebookHelper";

    /**
     * A new logger is created for each call, inside the posted runnable.
     */
    public static void LogCustomEvent(String eventName) {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getActivity());
                logger.logEvent(eventName);
            }
        });
    }

    /**
     * parameterJson must be a JSON object, and each of its values is stored in the Bundle as a
     * string. If it does not parse, the exception is printed and no event is logged.
     */
    public static void LogCustomEventWithParams(String eventName, String parameterJson) {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getActivity());
                try {
                    JSONObject jsonData = new JSONObject(parameterJson);
                    Bundle parameters = new Bundle();
                    Iterator<String> keys = jsonData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonData.getString(key);
                        parameters.putString(key, value);
                    }
                    logger.logEvent(eventName, parameters);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    static Activity getActivity() {
        return _activity;
    }

    static List getCommonLoginPermissions() {
        return _commonLoginPermissions;
    }

    /**
     * The SDK login callback and the cached-login path in login both report through here.
     */
    static void notifyLoginResult(boolean ok) {
        onLogin(ok);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class FacebookHelperHolder {
        public final static FacebookHelper INSTANCE = new FacebookHelper();
    }

    public static FacebookHelper getInstance() {
        return FacebookHelperHolder.INSTANCE;
    }

    /**
     * Must run before login, because the callback manager and the login callback are set up here.
     */
    public static void init(Activity activity) {
        _activity = activity;

        _callbackManager = CallbackManager.Factory.create();
        FacebookSdk.sdkInitialize(_activity);

        // A cancel and an error are both reported as failure, so the script side cannot tell them
        // apart.
        final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FacebookHelper.notifyLoginResult(true);
            }

            @Override
            public void onCancel() {
                FacebookHelper.notifyLoginResult(false);
            }

            @Override
            public void onError(FacebookException exception) {
                FacebookHelper.notifyLoginResult(false);
            }
        };
        LoginManager.getInstance().registerCallback(_callbackManager, loginCallback);
    }

    /**
     * price is in dollars and is reported in USD, with the product id attached as fb_content_id.
     */
    public static void logPurchase(String productId, float price) {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("fb_content_id", productId);
                AppEventsLogger
                        .newLogger(FacebookHelper.getActivity())
                        .logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), params);
            }
        });
    }

    /**
     * When both a cached profile and an access token exist, success is reported without showing
     * any login screen. Otherwise a login with public_profile permission starts, and its result
     * comes back through onActivityResult.
     */
    public static void login() {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Profile profile = Profile.getCurrentProfile();
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(profile != null && accessToken != null) {
                    FacebookHelper.notifyLoginResult(true);
                }
                else {
                    // Uses the native Facebook app when it is available and falls back to web
                    // login otherwise.
                    LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                    LoginManager
                            .getInstance()
                            .logInWithReadPermissions(FacebookHelper.getActivity(),
                                    FacebookHelper.getCommonLoginPermissions());
                }
            }
        });
    }

    /**
     * The SDK logout is local, so OnFbSignOut is sent right after it without waiting on any
     * callback.
     */
    public static void logout() {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {

                LoginManager.getInstance().logOut();
                SDKHelper.getInstance().emit2Javascript("OnFbSignOut");

            }
        });
    }

    /**
     * The hosting activity must forward its results here, or the login callback registered in init
     * never fires.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, String.format("requestCode:%d, resultCode:%d", requestCode, resultCode));
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters the login callback, so login results that arrive after this are not reported.
     */
    public static void onDestroy() {
        LoginManager.getInstance().unregisterCallback(_callbackManager);
    }

    /**
     * Sends status 0 on success and 1 on failure.
     */
    private static void onLogin(final boolean success) {

        if (success) {
            Log.d(LOG_TAG, "login success");
        }
        else {
            Log.d(LOG_TAG, "login fail");
        }

        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // On success the token and user id come from the SDK's current access token, not
                // from the LoginResult.
                AccessToken token = AccessToken.getCurrentAccessToken();
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", success ? 0 : 1);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success) {
                    try {
                        ret.put("accessToken", token.getToken());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ret.put("facebookId", token.getUserId());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        ret.put("accessToken", "");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ret.put("facebookId", "");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final String jsonData = ret.toString();
                // The payload carries the access token, so only the status is logged
                Log.d(getLogTag(), "status: " + (success ? 0 : 1));
                SDKHelper.getInstance().emit2JavascriptWithJsonParam("OnFbSignIn", jsonData);
            }
        });
    }

}
