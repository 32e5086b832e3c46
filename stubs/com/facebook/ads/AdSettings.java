// Stand-in for the Facebook Audience Network's settings: keeps the data-processing options.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        Log.i("FacebookAds", "data processing options " + Arrays.toString(options));
        dataProcessingOptions = options;
    }
}
