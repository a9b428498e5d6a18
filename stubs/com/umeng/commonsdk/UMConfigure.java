package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's configuration. It keeps the app key and channel that
 * MobclickAgent writes with each event; there is no analytics server here.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static String appKey;
    private static String channel;

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.d(TAG, "policy granted: " + granted);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.d(TAG, "init appKey=" + appKey + ", channel=" + channel);
    }

    public static void setProcessEvent(boolean enabled) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
