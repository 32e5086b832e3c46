// Stand-in for the AppLovin SDK: initialize tells its listener at once, as there is no ad
// server here; showMediationDebugger only logs.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    public static final String TAG = "AppLovin";
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        // The configuration and settings are only logged here; none of them change what follows.
        Log.i(TAG, "initialize " + configuration.sdkKey + " " + configuration.mediationProvider
                + " privacy " + settings.getTermsAndPrivacyPolicyFlowSettings().privacyPolicyUri
                + " muted " + settings.muted);
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public void showMediationDebugger() {
        Log.i(TAG, "mediation debugger");
    }
}
