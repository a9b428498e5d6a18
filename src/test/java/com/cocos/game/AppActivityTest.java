/*
 * Starts AppActivity through Robolectric and checks what start-up did, using shared preferences
 * and Logcat entries. Start-up stores a player id, configures analytics with the DEMO_TAPTAP
 * channel, receives anti-addiction code 500 and delays ad setup by two seconds. Each test streams
 * Logcat to stdout and detaches the stream afterwards.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app the way Android does and prints what it logged (ShadowLog to stdout).
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void printLog() {
        ShadowLog.stream = System.out;
    }

    @After
    public void stopPrinting() {
        // ShadowLog.stream is static, so resetting it keeps the output from carrying over into
        // later tests.
        ShadowLog.stream = null;
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(msg));
    }

    @Test
    public void startSavesUserIdAndInitialisesAdsTwoSecondsAfterPlayerIsLetIn() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(activity, AppActivity.getActivity());
        String userId = activity.getSharedPreferences("sp_name", Context.MODE_PRIVATE)
                .getString("data_user_key", "");
        // 36 characters is the length of a canonical UUID string, so with no id stored, start-up
        // generated a new one.
        assertEquals(36, userId.length());
        assertTrue(logged("Logger", "DEMO_TAPTAP"));
        assertTrue(logged("UMConfigure", "appKey=demo_umeng_app_id, channel=DEMO_TAPTAP"));
        // The code is part of the tag, so an empty message matches any entry logged under it.
        assertTrue(logged("防沉迷:code:500", ""));
        // TopOnAds.init has not run right after setup; it appears only once the looper has
        // advanced two seconds.
        assertFalse(logged("TopOnAds", "TopOnAds.init"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(logged("TopOnAds", "TopOnAds.init"));
    }

    @Test
    public void startKeepsStoredUserId() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_name", Context.MODE_PRIVATE)
                .edit().putString("data_user_key", "player-42").commit();

        Robolectric.buildActivity(AppActivity.class).setup();

        // An id that is already stored is used unchanged rather than replaced by a UUID.
        assertTrue(logged("防沉迷:AntiAddiction", "userIdentifier:player-42,"));
        assertTrue(logged("防沉迷:code:500", ""));
    }

    @Test
    public void backKeyLeavesGameAndLifecycleRunsThrough() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // onBackPressed only calls checkAgreement, so the finish seen here comes from that call.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
