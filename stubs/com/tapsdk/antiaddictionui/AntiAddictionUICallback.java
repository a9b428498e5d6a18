package com.tapsdk.antiaddictionui;

import java.util.Map;

/**
 * Stand-in for TapTap's anti-addiction answer callback.
 */
public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
