/*
 * Keeps the running game activity in a static field for other code to reach. Forwards its create,
 * resume, pause and destroy callbacks to the SdkWrapper singleton after the platform's own
 * handling. The back key calls SdkWrapper.checkAgreement without calling super, so whether the
 * activity finishes is left to that call.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import alsavio.wrapper.SdkWrapper;

/**
 * The program's start: the game's activity, whose lifecycle is forwarded to SdkWrapper.
 */
public class AppActivity extends Activity {

    private static AppActivity activity;

    public static AppActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before SdkWrapper init runs, so getActivity already returns this activity
        // during init.
        activity = this;
        SdkWrapper.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkWrapper.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        SdkWrapper.getInstance().checkAgreement();
    }
}
