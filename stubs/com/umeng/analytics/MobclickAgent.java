package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's event API. With no analytics server here, each event is
 * written to Logcat with the app key and channel given to UMConfigure.init.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        send(eventId, "label=" + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> properties) {
        send(eventId, "properties=" + properties);
    }

    private static void send(String eventId, String data) {
        Log.d(TAG, "[" + UMConfigure.getAppKey() + "/" + UMConfigure.getChannel() + "] " + eventId + " " + data);
    }
}
