/*
 * Starts the game activity before each test, then checks how AntiAddictionManager stores the
 * player id and shows its login dialog.
 */
package pridelio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cocos.game.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/**
 * The player id and the login dialog, after the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    @Before
    public void startApp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void saveUserIdStoresGivenIdOrFreshUuidForEmpty() {
        AntiAddictionManager.saveUserId("openid-7");
        assertEquals("openid-7", AntiAddictionManager.getUserId());

        // An empty id is replaced by a fresh UUID; parsing it and printing it again gives back the
        // same string only for canonical UUID text.
        AntiAddictionManager.saveUserId("");
        String fresh = AntiAddictionManager.getUserId();
        assertEquals(fresh, UUID.fromString(fresh).toString());
    }

    @Test
    public void loginDialogCannotBeCancelled() {
        // isPlatformReady is already true once start-up has run.
        assertTrue(AntiAddictionManager.isPlatformReady());

        AntiAddictionManager.showLoginDialog();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so neither back nor a touch outside the dialog can dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
