package com.taptap.sdk;

import android.app.Activity;

/**
 * Stand-in for TapTap login (a sign-in service that is not here): login is always cancelled and
 * nobody is signed in.
 */
public class TapLoginHelper {

    private static TapLoginResultCallback callback;

    public interface TapLoginResultCallback {
        void onLoginCancel();

        void onLoginError(AccountGlobalError error);

        void onLoginSuccess(AccessToken token);
    }

    public static void init(Activity activity, String clientId) {
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    public static void startTapLogin(Activity activity, String... scopes) {
        callback.onLoginCancel();
    }

    public static Profile getCurrentProfile() {
        return null;
    }
}
