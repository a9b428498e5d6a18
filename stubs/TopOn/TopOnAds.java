/*
 * Shows placeholder ads in place of network ones: any non-empty placement counts as ready once
 * init has stored an activity. The banner strip is added to SdkWrapper's ad container at most
 * once, and removed and dropped on hide.
 */
package TopOn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import alsavio.wrapper.SdkWrapper;
import pridelio.adapter.AdsAdapter;

/**
 * Stand-in for the TopOn ad network (not here): every ad is a plain placeholder. The banner is a
 * solid strip with the word "Ad"; interstitial, splash and rewarded video are dialogs.
 */
public class TopOnAds {

    private static final String TAG = "TopOnAds";
    private static Activity activity;
    private static TextView banner;

    public static void init(Activity adActivity) {
        activity = adActivity;
        Log.d(TAG, "TopOnAds.init");
    }

    public static boolean isVideoReady(String placementId) {
        return activity != null && placementId != null && placementId.length() > 0;
    }

    public static void showBanner(boolean show, String placement) {
        if (show && banner == null) {
            banner = new TextView(activity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.rgb(0x1a, 0x4d, 0x8f));
            SdkWrapper.createAdContainer().addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        } else if (!show && banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
            banner = null;
        }
    }

    public static void showInterstitial(String placement) {
        placeholder("Interstitial ad").show();
    }

    public static void showSplash(String placement) {
        placeholder("Splash ad").show();
    }

    /**
     * Close counts as watched (1); cancelling with the back key as dismissed (0).
     */
    public static void showVideo(String placementId) {
        placeholder("Rewarded video ad")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdsAdapter.onVideoClosed(1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AdsAdapter.onVideoClosed(0);
                    }
                })
                .show();
    }

    private static AlertDialog.Builder placeholder(String kind) {
        return new AlertDialog.Builder(activity).setTitle(kind).setPositiveButton("Close", null);
    }
}
