/*
 * Exercises EasyPermission under Robolectric, with a test activity that records the request code
 * and permission array of the latest granted and denied callbacks. Permissions are granted through
 * the application's shadow and rationale flags through the package manager's shadow. Dialogs are
 * read after idling the main looper, because they appear and react to clicks only once posted work
 * has run. The tests cover the all-granted shortcut, the system request for missing permissions
 * only, the rationale dialog, result dispatch, the settings dialog and caller checks.
 */
package alsavio.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runtime permissions requested by an Activity that implements PermissionCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {

    /**
     * The fields start at -1 and null so a test can tell an untouched callback from one that
     * fired. Each callback overwrites them, so only the latest call is visible.
     */
    public static class CallerActivity extends Activity implements EasyPermission.PermissionCallback {
        int grantedCode = -1;
        String[] granted;
        int deniedCode = -1;
        String[] denied;

        @Override
        public void onPermissionsGranted(int requestCode, String... perms) {
            grantedCode = requestCode;
            granted = perms;
        }

        @Override
        public void onPermissionsDenied(int requestCode, String... perms) {
            deniedCode = requestCode;
            denied = perms;
        }
    }

    private CallerActivity caller;

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, so it can show dialogs and
        // issue permission requests.
        caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
    }

    /**
     * Grants go to the application's shadow; permissionChecksFollowGrants shows that the library's
     * checks on the activity see them.
     */
    private static void grant(String... perms) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
    }

    private static AlertDialog latestDialog() {
        // Idling first runs posted work, so a dialog shown through the main looper exists before
        // the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void allGrantedReportsFullArray() {
        grant(CAMERA, RECORD_AUDIO);

        EasyPermission.requestPermissions(caller, "why", 5, CAMERA, RECORD_AUDIO);

        assertEquals(5, caller.grantedCode);
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, caller.granted);
        // When every permission is already held, no system request is made and the callback gets
        // the whole array in the given order.
        assertNull(shadowOf(caller).getLastRequestedPermission());
    }

    @Test
    public void deniedWithoutRationaleAsksSystemForDeniedOnly() {
        grant(CAMERA);

        EasyPermission.with(caller).setRequestCode(7).setMessage("why")
                .setPermissions(CAMERA, RECORD_AUDIO).request();

        ShadowActivity.PermissionsRequest request = shadowOf(caller).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        // CAMERA is already held, so only RECORD_AUDIO goes to the system, and neither callback
        // fires until a result arrives.
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        assertNull(caller.granted);
        assertNull(caller.denied);
    }

    /**
     * The zh qualifier makes the locale Chinese, so the positive button shows the Chinese label;
     * the settings-dialog test, without the qualifier, sees the English one.
     */
    @Test
    @Config(qualifiers = "zh")
    public void deniedWithRationaleShowsDialogWhoseNegativeButtonReportsDenied() {
        grant(CAMERA);
        shadowOf(caller.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);

        EasyPermission.requestPermissions(caller, "need the microphone", 9, CAMERA, RECORD_AUDIO);

        AlertDialog dialog = latestDialog();
        assertEquals("need the microphone", shadowOf(dialog).getMessage().toString());
        assertEquals("授权", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // While the rationale dialog is open, nothing has been requested from the system yet.
        assertNull(shadowOf(caller).getLastRequestedPermission());
        // The negative button reports only the permission still missing, RECORD_AUDIO, with
        // request code 9.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, caller.deniedCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, caller.denied);
    }

    @Test
    public void dispatchPermissionResultReportsOnlyDenied() {
        // Results are split by grant state: one denial out of two gives onPermissionsDenied with
        // just RECORD_AUDIO, and onPermissionsGranted does not fire.
        EasyPermission.dispatchPermissionResult(caller, 3, new String[]{CAMERA, RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(3, caller.deniedCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, caller.denied);
        assertNull(caller.granted);

        // With every entry granted, the granted callback gets the full array and code 4.
        EasyPermission.dispatchPermissionResult(caller, 4, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, caller.grantedCode);
        assertArrayEquals(new String[]{CAMERA}, caller.granted);

        // An interrupted request arrives with empty arrays: not a grant.
        EasyPermission.dispatchPermissionResult(caller, 5, new String[0], new int[0]);
        // grantedCode stays 4 from the previous call while deniedCode becomes 5, so empty arrays
        // go to the denied callback.
        assertEquals(4, caller.grantedCode);
        assertEquals(5, caller.deniedCode);
    }

    @Test
    public void settingsDialogOpensThisAppsDetailsPage() {
        // Returns true here because no rationale is flagged for CAMERA; the next test shows that a
        // flagged rationale gives false and no dialog.
        assertTrue(EasyPermission.showSettingsDialog(caller, "open settings", CAMERA));

        AlertDialog dialog = latestDialog();
        assertEquals("Authorize", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The settings page is started for a result with SETTINGS_REQ_CODE, which is the request
        // code the activity's onActivityResult receives when the user comes back.
        assertEquals(EasyPermission.SETTINGS_REQ_CODE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package: URI opens the details page of this app rather than a general settings list.
        assertEquals("package:" + caller.getPackageName(), intent.getDataString());
    }

    @Test
    public void settingsDialogNotShownWhileRationaleCanStillBeShown() {
        shadowOf(caller.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        assertFalse(EasyPermission.showSettingsDialog(caller, "open settings", CAMERA));
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void permissionChecksFollowGrants() {
        // With nothing granted, both checks are false; after the grant, both are true.
        assertFalse(EasyPermission.hasPermissions(caller, CAMERA));
        assertFalse(EasyPermission.hasSelfPermissions(caller, CAMERA));

        grant(CAMERA);

        assertTrue(EasyPermission.hasPermissions(caller, CAMERA));
        assertTrue(EasyPermission.hasSelfPermissions(caller, CAMERA));
    }

    @Test
    public void callerMustBeActivityOrFragmentImplementingCallback() {
        // An arbitrary Object is rejected with this exact message.
        IllegalArgumentException notPage = assertThrows(IllegalArgumentException.class,
                () -> EasyPermission.requestPermissions(new Object(), "why", 1, CAMERA));
        assertEquals("Caller must be an Activity or a Fragment.", notPage.getMessage());

        // A plain Activity is a valid page but does not implement PermissionCallback, so
        // dispatching a result to it fails with the callback message instead.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        IllegalArgumentException noCallback = assertThrows(IllegalArgumentException.class,
                () -> EasyPermission.dispatchPermissionResult(plain, 1, new String[]{CAMERA}, new int[]{0}));
        assertEquals("Caller must implement PermissionCallback.", noCallback.getMessage());
    }
}
