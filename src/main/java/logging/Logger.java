package logging;

import android.util.Log;

/**
 * Writes the SDK's messages to Logcat while enabled (in debuggable builds).
 */
public class Logger {

    private static final String TAG = "Logger";
    private static boolean enabled = false;

    public static void setDebugValue(String debugValue) {
        enabled = "true".equals(debugValue);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
