/*
 * Static facade that routes the game's ad requests to TopOnAds. On first use it initializes itself
 * from AppActivity's current activity and keeps that activity in a static field. Show and hide
 * requests are posted onto that activity's UI thread. Video readiness and playback both use the id
 * read from ConfigReader under TOPON_VIDEO_ID. When a video closes, its result goes back to the
 * game through SdkWrapper.sendVideoEvent.
 */
package pridelio.adapter;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.cocos.game.AppActivity;

import TopOn.TopOnAds;
import config.ConfigReader;
import logging.Logger;
import alsavio.wrapper.SdkWrapper;

public class AdsAdapter {

    /**
     * Set by init; null means ads are not initialized yet. Each method here that posts to this
     * activity's UI thread calls ensureInitialized first, so the field is set before it is
     * dereferenced.
     */
    private static Activity currentActivity = null;

    //1、运行时权限
    public static String[] permissions = new String[]{
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest
            .permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
            .permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * One-entry list holding only INTERNET, which is also the first entry of permissions.
     */
    public static String[] internetPermission = new String[]{
            Manifest.permission.INTERNET
    };

    /**
     * Initializes lazily from AppActivity's current activity, so callers need not call init first.
     * Once init has stored an activity, this check does nothing.
     */
    static void ensureInitialized() {
        if (currentActivity == null) {
            Log.d("AdsMgr", "PridelioSdk----------------广告 sdk 未初始化，现在重新初始化！！！！！！");
            init(AppActivity.getActivity());
        }
    }

    public static boolean isInterstitialReady(String placement) {
        ensureInitialized();

        return false;
    }

    public static boolean isBannerReady(String placement) {
        ensureInitialized();

        return true;
    }

    public static boolean isVideoReady(String placement, String extra) {
        ensureInitialized();

        // Readiness depends only on TopOnAds and the TOPON_VIDEO_ID config value. Placement and
        // extra are ignored, so every placement shares the same video unit.
        return TopOnAds.isVideoReady(ConfigReader.get("TOPON_VIDEO_ID"));
    }

    public static boolean isSplashReady() {
        return false;
    }

    /**
     * Stores the activity before calling TopOnAds, so later calls through ensureInitialized see it
     * as set. AntiAddictionManager calls this two seconds after its SDK callback reports code 500.
     */
    public static void init(final Activity activity) {
        currentActivity = activity;

        TopOnAds.init(activity);
    }

    public static void hideBanner(final String placement) {
        ensureInitialized();

        // Posted to the activity's UI thread, so the banner changes after this method returns, not
        // during it. Hiding is the same TopOnAds call as showBanner with false.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TopOnAds.showBanner(false, placement);
            }
        });
    }

    public static void hideSplash() {
    }

    public static void closeInterstitial() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * The placeholder ads are dialogs that take the back key themselves, so none is left here.
     */
    public static boolean onBackPressed() {
        return false;
    }


    public static void showInterstitial(String placement) {
        ensureInitialized();

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placement argument is not forwarded; an empty string is passed instead.
                TopOnAds.showInterstitial("");
            }
        });
    }


    public static void showBanner(final boolean show, final String placement) {
        ensureInitialized();

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TopOnAds.showBanner(show, placement);
            }
        });
    }


    public static void showSplash(String placement) {
        ensureInitialized();

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As with interstitials, the placement is dropped and an empty string goes to
                // TopOnAds.
                TopOnAds.showSplash("");
            }
        });

    }

    public static void preloadVideo(String placement) {
        ensureInitialized();

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public static void showVideo(String placement, boolean rewarded, String reason) {
        ensureInitialized();

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the configured video id decides which ad plays; placement, rewarded and
                // reason have no effect on the call.
                TopOnAds.showVideo(ConfigReader.get("TOPON_VIDEO_ID"));
                Log.d("AdsMgr:", "PridelioSdk----------------" + " showVideo");
            }
        });
    }


    /**
     * Runs on the caller's thread, unlike the show methods, and passes result unchanged to
     * SdkWrapper.sendVideoEvent.
     */
    public static void onVideoClosed(int result) {
        Logger.log("PridelioSdk----------------视屏 videoClose：" + result);
        SdkWrapper.sendVideoEvent(result);

    }
}
