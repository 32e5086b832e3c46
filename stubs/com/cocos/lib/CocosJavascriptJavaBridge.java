// Stand-in for the Cocos engine's script bridge: there is no script engine here, so each script
// handed to it is logged, and the log is where the events sent to the game show.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
