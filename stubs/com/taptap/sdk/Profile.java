package com.taptap.sdk;

/**
 * Stand-in for the signed-in TapTap player's profile.
 */
public interface Profile {
    String getOpenid();
}
