package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;

/**
 * Stand-in for TapTap's anti-addiction service (real-name verification is not here). startup
 * answers on the main thread: 500 (may play) for a user id, 1001 (no user) for an empty one.
 */
public class AntiAddictionUIKit {

    private static final String TAG = "AntiAddictionUIKit";
    private static AntiAddictionUICallback callback;

    public static void init(Activity activity, String clientId, AntiAddictionFunctionConfig config,
                            AntiAddictionUICallback uiCallback) {
        callback = uiCallback;
    }

    public static void startup(Activity activity, final String userId) {
        final AntiAddictionUICallback target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCallback(userId.length() > 0 ? 500 : 1001, null);
            }
        });
    }

    public static void enterGame() {
        Log.d(TAG, "enterGame");
    }
}
