package com.taptap.sdk;

/**
 * Stand-in for TapTap login's access token. No sign-in happens here, so none is ever made.
 */
public class AccessToken {
}
