// Stand-in for the Facebook SDK's entry point.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static final String TAG = "Facebook";

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdk initialised for " + context.getPackageName());
    }
}
