/*
 * Starts the game activity, idles the main looper for two seconds so the delayed ad setup has run,
 * and then calls SdkWrapper's static entry points. Each test reads the outcome from Robolectric
 * shadows: started intents, the latest dialog, the vibrator, the content view and Logcat entries
 * by tag.
 */
package alsavio.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cocos.game.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * What the game's scripts call on SdkWrapper, after the app has started and the ads are set up.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWrapperTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // TopOnAds.init runs only after a two-second delay following start-up. Without this idle,
        // TopOnAds has no activity to build its banner and dialogs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static long logCount(String tag, String msg) {
        // Counts the matching entries instead of only detecting one, so a test can check that an
        // event was sent exactly once.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(msg)).count();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Searches the content view's direct children for a container whose first child is a TextView
     * reading Ad; the cast requires every child to be a ViewGroup.
     */
    private boolean bannerShown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup container = (ViewGroup) content.getChildAt(i);
            if (container.getChildCount() > 0
                    && "Ad".equals(((TextView) container.getChildAt(0)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void vibrateRunsFor15Milliseconds() {
        SdkWrapper.vibrate();

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibrator shadow records the duration of the last vibrate call, which is 15 ms here.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void shareStartsChooserForTextWithUrlAppended() {
        SdkWrapper.share("Title", "Play this ", "/img.png", "https://example.com/game");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 99.
        assertEquals(99, started.requestCode);
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play this https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showBannerOneShowsPlaceholderAndZeroOrHideBannerRemovesIt() {
        // 1 shows the banner and 0 removes it, and hideBanner has the same effect as 0. Showing
        // again after a removal builds a new banner.
        SdkWrapper.showBanner(1);
        assertTrue(bannerShown());
        SdkWrapper.showBanner(0);
        assertFalse(bannerShown());

        SdkWrapper.showBanner(1);
        assertTrue(bannerShown());
        SdkWrapper.hideBanner();
        assertFalse(bannerShown());
    }

    @Test
    public void interstitialAndSplashShowTheirPlaceholders() {
        SdkWrapper.showInterstitial();
        // Each ad is a dialog that is identified by its title, so the splash check reads the
        // second dialog even if the first is still open.
        assertTrue(latestDialog().isShowing());
        assertEquals("Interstitial ad", shadowOf(latestDialog()).getTitle().toString());

        SdkWrapper.showSplash();
        assertTrue(latestDialog().isShowing());
        assertEquals("Splash ad", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void rewardedVideoReportsCompletedOnCloseAndCloseOnCancel() {
        SdkWrapper.showVideo();
        // Clicking Close reports completed to the script bridge; the looper is idled so that the
        // posted click handling has run before the log is counted.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logCount("JsbBridge", "videoEvent: completed"));

        SdkWrapper.showVideo();
        // Cancelling the dialog, as the back key would, reports close instead of completed.
        latestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logCount("JsbBridge", "videoEvent: close"));

        // Passing -1 directly gives noVideo; the video dialog's own listeners only ever send 1 or
        // 0.
        SdkWrapper.sendVideoEvent(-1);
        assertEquals(1, logCount("JsbBridge", "videoEvent: noVideo"));
    }

    @Test
    public void channelNameIsDemo() {
        assertEquals("DEMO", SdkWrapper.getChannelName());
    }

    @Test
    public void jumpToMoreGameOpensConfiguredPage() {
        SdkWrapper.jumpToMoreGame();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A plain ACTION_VIEW start, unlike share, which is started for a result.
        assertEquals("https://www.example.com/more-games", intent.getDataString());
    }

    @Test
    public void reportExceptionShowsDialogThatOnlyItsButtonsClose() {
        SdkWrapper.reportException("NullPointerException", "boom at level 3");

        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so back or a touch outside it leaves it open, and only a
        // button click (here the negative one) dismisses it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("boom at level 3", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportEventSendsPropertiesOrLabelAndForwardsBoth() {
        // A JSON third argument is parsed into a property map and sent with onEventObject, while
        // an empty one falls back to onEvent with the second argument as its label. TapTap
        // receives the name and label in both cases, which gives two entries.
        SdkWrapper.reportEvent("level_end", "win", "{\"stage\":\"3\"}");
        SdkWrapper.reportEvent("level_end", "win", "");

        // properties={stage=3} is the map's toString, as MobclickAgent writes it to Logcat.
        assertEquals(1, logCount("MobclickAgent", "level_end properties={stage=3}"));
        assertEquals(1, logCount("MobclickAgent", "level_end label=win"));
        assertEquals(2, logCount("TapTap", "reportEvent: level_end,win"));
    }
}
