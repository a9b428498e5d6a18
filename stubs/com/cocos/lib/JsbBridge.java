package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the game engine's script bridge. The scripts are not here, so each event and its
 * argument is written to Logcat under the tag JsbBridge.
 */
public class JsbBridge {

    public static void sendToScript(String event, String arg) {
        Log.d("JsbBridge", event + ": " + arg);
    }
}
