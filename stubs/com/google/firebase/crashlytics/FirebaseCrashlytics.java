// Stand-in for Firebase Crashlytics: logs each custom key, message and exception.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + "=" + value);
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    /**
     * Only logged; no non-fatal report is sent.
     */
    public void recordException(Throwable throwable) {
        Log.i(TAG, "exception " + throwable);
    }
}
