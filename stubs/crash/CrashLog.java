// Stand-in for the crash reporting SDK: logs each custom key, message and exception.
package crash;

import android.util.Log;

public class CrashLog {
    public static final String TAG = "CrashLog";

    public static void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + "=" + value);
    }

    public static void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public static void recordException(Throwable throwable) {
        Log.i(TAG, "exception " + throwable);
    }
}
