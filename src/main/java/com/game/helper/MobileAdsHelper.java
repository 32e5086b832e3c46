/*
 * Serves one AppLovin MAX rewarded ad to the game and reports ad displays and ad revenue to
 * analytics. init stores the activity and opens Firebase and two preference files. It then
 * configures the SDK on a worker thread, creates the rewarded ad with this object as its listener,
 * and starts the first load once the SDK reports it is initialized. Failed loads are retried with
 * growing delays, and a hidden or failed display triggers the next load. showRewardVideo either
 * shows the ad or tells the JavaScript side through SDKHelper that none is prepared. Display
 * counts and accumulated revenue persist in SharedPreferences across launches.
 */
package com.game.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.cocos.game.R;
import com.cocos.game.SDKHelper;
import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAdsHelper implements MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Set by init and read by every preference, SDK and show call, so init must run before any
     * other method here.
     */
    public static Activity _activity;

    /**
     * The static entry points forward to this single object.
     */
    public static MobileAdsHelper instance = new MobileAdsHelper();

    private static final String TAG = "AdsDebug";
    /**
     * Volatile because init writes it on a worker thread while the UI thread reads it in load and
     * show calls.
     */
    private static volatile MaxRewardedAd rewardedAd;
    private static Boolean isLoading = false;
    private static Boolean canEarnRewards = isLoading;
    /**
     * Counts consecutive load failures; onAdLoaded resets it to 0, and it sets the retry delay in
     * onAdLoadFailed.
     */
    private int retryAttempt;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds revenue that has not yet been reported, under the key "TaichiTroasCache", until the
     * total reaches 0.01.
     */
    private SharedPreferences taichiPref;
    private SharedPreferences.Editor taichiSharedPreferencesEditor;

    /**
     * Holds the lifetime display count under "show_times".
     */
    private SharedPreferences displayPref;
    private SharedPreferences.Editor displayPrefEditor;

    private void initTaichi() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);

        taichiPref = _activity.getApplicationContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        taichiSharedPreferencesEditor = taichiPref.edit();

        displayPref = _activity.getApplicationContext().getSharedPreferences("applovin_ad_display", Context.MODE_PRIVATE);
        displayPrefEditor = displayPref.edit();
    }

    /**
     * Returns true as soon as init's worker has created the ad object, whether or not an ad has
     * loaded; isReady asks the ad itself.
     */
    public static boolean isRewardVideoReady(){
        if(rewardedAd != null) {
            return true;
        } else {
            return false;
        }
    }
        /**
         * Needs rewardedAd to be set; it is called after SDK initialization, after a hide or
         * failed display, and from the retry timer.
         */
        private  void loadAd() {
            rewardedAd.loadAd();
        }

        private static void loadRewardedAd() {
            instance.loadAd();
        }

        private static void showDebugUI() {
            AppLovinSdk.getInstance(_activity.getApplicationContext()).showMediationDebugger();
        }

        public static  void showRewardVideo() {
            instance.showAd();
        }
        /**
         * initTaichi runs on the caller's thread before the worker starts, so the preferences and
         * Firebase exist before any ad callback. The worker creates the ad before initializing the
         * SDK, so the first load, which waits for initialization and is posted to the UI thread,
         * always finds it.
         */
        public void init(Activity activity ) {
            _activity = activity;
            instance.initTaichi();

            new Thread(() -> {
                AdSettings.setDataProcessingOptions(new String[]{});
                AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(_activity.getString(R.string.sdkKey), _activity.getApplicationContext())
                        .setMediationProvider(AppLovinMediationProvider.MAX).build();
                // Configure any static settings if needed ...

                AppLovinSdkSettings settings = AppLovinSdk.getInstance( _activity.getApplicationContext()).getSettings();
                settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled( true );
                settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://www.game-studio.example/Policy.html"));
                settings.setMuted( true );
                rewardedAd = MaxRewardedAd.getInstance( _activity.getString(R.string.rewardedAdUnitId), _activity.getApplicationContext() );
                rewardedAd.setListener( this );
                rewardedAd.setRevenueListener(this);
                AppLovinSdk.getInstance(_activity.getApplicationContext()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        _activity.runOnUiThread(()->{
                            loadRewardedAd();
                        });
                    }
                });
            }).start();
        }

    public boolean isReady(){
        // Needs init's worker to have created rewardedAd before it is called.
        return rewardedAd.isReady();
    }

    	public void onAdClicked(@NonNull MaxAd maxAd) {

    	}

    	/**
    	 * Starts a fresh load so that a later show has an ad to use.
    	 */
    	public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
            loadAd();

    	}

    	/**
    	 * The count is read, incremented and committed synchronously before any event is logged.
    	 * For example, the 10th display logs show_ads_10 and also show_ads_per_5, while the 15th
    	 * logs only show_ads_per_5.
    	 */
    	public void onAdDisplayed(@NonNull MaxAd maxAd) {
            int times = displayPref.getInt("show_times", 0);
            times ++;
            displayPrefEditor.putInt("show_times", times);
            displayPrefEditor.commit();

            switch (times) {
                case 5:
                    FacebookHelper.LogCustomEvent("show_ads_5");
                    break;
                case 10:
                    FacebookHelper.LogCustomEvent("show_ads_10");
                    break;
                case 20:
                    FacebookHelper.LogCustomEvent("show_ads_20");
                    break;
                default:

            }

            if ((times % 5) ==0) {
                FacebookHelper.LogCustomEvent("show_ads_per_5");
            }
        }

    	/**
    	 * Loads the next ad as soon as the current one closes, because a shown ad cannot be shown
    	 * again.
    	 */
    	public void onAdHidden(@NonNull MaxAd maxAd) {
            loadAd();
    	}


    	public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // Rewarded ad failed to load
            // We recommend retrying with exponentially higher delays, up to a maximum delay (in this case 64 seconds)

            retryAttempt++;
            // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s,
            // and attempt 6 and later wait 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

            // The no-argument Handler binds to the calling thread's Looper, so this callback must
            // arrive on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, delayMillis);
    	}

    	public void onAdLoaded(final MaxAd maxAd) {
            // Rewarded ad is ready to show.

            // Reset retry attempt
            retryAttempt = 0;
        }

    	public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {

            // The reward callback, not onAdHidden, sends "video_closed" to JavaScript; onAdHidden
            // only reloads.
            SDKHelper.getInstance().emit2Javascript("video_closed");
    	}

    /**
     * When no ad is ready this only emits "video_unprepared" and starts no load; loading is driven
     * by the listener callbacks.
     */
    public void showAd() {
        	if ( rewardedAd.isReady() ) {
            rewardedAd.showAd( _activity );

        } else {
            SDKHelper.getInstance().emit2Javascript("video_unprepared");

        }
    }

    @Override
    public void onAdRevenuePaid(@NonNull MaxAd ad) {

        // The same bundle is logged twice: once as Firebase's standard ad impression and once as
        // Ad_Impression_Revenue.
        Bundle params = new Bundle();

        double revenue = ad.getRevenue();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);

        try {

            JSONObject json = new JSONObject();
            json.put("eventName", "max_ad_impression");
            JSONObject eventValue = new JSONObject();
            eventValue.put("value", revenue);
            eventValue.put("af_revenue", revenue);
            json.put("eventValue", eventValue);


            AppsFlyerHelper.trackCustomEventJson(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params); // 送给firebase 总广告收益

        // Adds this impression's revenue to the stored remainder. For example, a stored 0.004 plus
        // 0.007 gives 0.011, which is logged and reset to 0. A stored 0.002 plus 0.003 gives
        // 0.005, which is stored and waits for later impressions.
        float taichiTroas = taichiPref.getFloat("TaichiTroasCache", 0f);
        taichiTroas = (float) (revenue + taichiTroas);
        if(taichiTroas >= 0.01) {
            // 大于1美分，发埋点给firebase
            Bundle params2 = new Bundle();
            params2.putDouble(FirebaseAnalytics.Param.VALUE, taichiTroas);
            params2.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", params2);

            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0f);
        } else {
            // 小于1美分，存本地
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", taichiTroas);
        }
        // commit writes synchronously, so the new total is on disk before the next revenue
        // callback reads it.
        taichiSharedPreferencesEditor.commit();

    }

}
