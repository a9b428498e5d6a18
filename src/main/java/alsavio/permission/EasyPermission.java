package alsavio.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import appinfo.AppInfoHelper;

/**
 * Utility class for managing permissions.
 */
public class EasyPermission {

    /**
     * Passed to startActivityForResult when the app settings page is opened, so the caller's
     * onActivityResult can tell that return apart from other results.
     */
    public static final int SETTINGS_REQ_CODE=16061;// 自定义的一个打开应用设置页面的请求码

    /**
     * Check for permissions and request them if they are not granted.
     *
     * @param object      the support lib Fragment or Activity to request permissions.
     * @param rationale   a message explaining why the permission is needed.
     * @param requestCode request code to track this request.
     * @param permissions a set of permissions to be requested.
     */
    public static void requestPermissions(
            Object object, String rationale, int requestCode, String... permissions) {
        requestPermissions(object, rationale, android.R.string.ok, android.R.string.cancel,
                requestCode, permissions);
    }

    /**
     * Check for permissions and request them if they are not granted.
     *
     * @param object              the support Fragment or Activity to request permissions.
     * @param rationale           a message explaining why the permission is needed.
     * @param positiveButton      positive button text resource (not used, the button text is localized).
     * @param negativeButton      custom text for negative button in dialog.
     * @param requestCode         request code to track this request.
     * @param permissions         a set of permissions to be requested.
     */
    public static void requestPermissions(
            final Object object, String rationale, @StringRes int positiveButton,
            @StringRes int negativeButton, final int requestCode, final String... permissions) {

        // Throws IllegalArgumentException unless the caller is an Activity or Fragment that
        // implements PermissionCallback, so the cast below cannot fail.
        checkCaller(object);
        final PermissionCallback callback =
                (PermissionCallback) object;

        // Runtime permissions not supported: treat all as granted
        if (!PermissionUtils.isSupported()) {
            // Reports the full requested set as granted without checking any of them.
            callback.onPermissionsGranted(requestCode, permissions);
            return;
        }

        // Null means no Activity could be reached, for example from a Fragment that is not
        // attached. The request is then dropped without any callback.
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(PermissionUtils.getActivity(object), permissions);


        if (deniedPermissions == null) {
            return;
        }

        // Should we show an explanation?
        boolean shouldShowRationale = false;
        // The rationale is shown if any one denied permission asks for it. Once one is found, the
        // || skips further checks.
        for (String perm : deniedPermissions) {
            shouldShowRationale = shouldShowRationale ||
                    PermissionUtils.shouldShowRationale(object, perm);
        }

        // Empty means everything was already granted. The callback gets the original full array,
        // not a subset.
        if (PermissionUtils.isEmptyOrNull(deniedPermissions)) {
            callback.onPermissionsGranted(requestCode, permissions);
        } else {
            // From here on only the denied subset is requested or reported, so callbacks may list
            // fewer permissions than were asked for.
            final String[] deniedPermissionArray = deniedPermissions.toArray(
                    new String[deniedPermissions.size()]);
            if (shouldShowRationale) {

                // Returns without a callback if the Fragment has lost its Activity since the check
                // above.
                Activity activity = PermissionUtils.getActivity(object);
                if (activity == null) {
                    return;
                }
                // The positive label is chosen by device language, and the positiveButton argument
                // plays no part. Dismissing the dialog with back or an outside touch runs neither
                // listener, so no callback is delivered in that case.
                AlertDialog rationaleDialog = new AlertDialog.Builder(activity)
                            .setMessage(rationale)
                            .setPositiveButton(AppInfoHelper.getInstance().isChinese(activity)?"授权":"Authorize",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The result arrives later through the caller's
                                            // onRequestPermissionsResult, which has to forward it
                                            // to dispatchPermissionResult.
                                            requestPermissionsCompat(
                                                    object, deniedPermissionArray,
                                                    requestCode);
                                        }
                                    }).setNegativeButton(negativeButton,
                                    new DialogInterface.OnClickListener() {
                                        // Choosing the negative button reports the denied subset
                                        // without ever showing the system dialog.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onPermissionsDenied(requestCode,
                                                    deniedPermissionArray);
                                        }
                                    }).create();

                rationaleDialog.show();
            } else {
                // No rationale is needed on a first request or after "Never ask again", so the
                // system dialog is requested directly. In the second case the system answers
                // denied without showing anything.
                requestPermissionsCompat(object, deniedPermissionArray, requestCode);
            }

        }

    }

    /**
     * Shows a dialog leading to the app settings screen if a permission should not show a rationale.
     *
     * If the user denied a permission previously and checked "Never ask again", they will
     * not see the rationale. They will be sent to the settings screen to enable it
     * manually.
     *
     * @param object    the support Fragment or Activity to request permissions.
     * @param rationale a message explaining why the permission is needed.
     * @param permissions a set of permissions to be checked.
     * @return true if the settings dialog was shown or no activity is available.
     */
    public static boolean showSettingsDialog(Object object, String rationale, String... permissions) {
        return showSettingsDialogIfDenied(object, rationale, android.R.string.ok,
                android.R.string.cancel, null, permissions);
    }

    /**
     * Shows a dialog leading to the app settings screen if a permission should not show a rationale.
     *
     * If the user denied a permission previously and checked "Never ask again", they will
     * not see the rationale. They will be sent to the settings screen to enable it
     * manually.
     *
     * @param object              the support Fragment or Activity to request permissions.
     * @param rationale           a message explaining why the permission is needed.
     * @param positiveButton      positive button text resource (not used, the button text is localized).
     * @param negativeButton      custom text for negative button in dialog.
     * @param negativeButtonOnClickListener custom click listener for negative button
     * @param permissions         a set of permissions to be checked.
     * @return true if the settings dialog was shown or no activity is available.
     */
    public static boolean showSettingsDialogIfDenied(
            Object object, String rationale, @StringRes int positiveButton,
            @StringRes int negativeButton, @Nullable DialogInterface.OnClickListener negativeButtonOnClickListener, String... permissions) {
        // The platform also returns false for a permission that was never requested or is already
        // granted. Call this only after a denial, or it will wrongly open the settings dialog.
        // Only the first matching permission matters, and at most one dialog is shown.
        for (String perm : permissions) {
            if (!PermissionUtils.shouldShowRationale(object, perm)) {
                final Activity activity = PermissionUtils.getActivity(object);
                if (activity == null) {
                    // True here means no dialog was shown, because no Activity was available.
                    return true;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(AppInfoHelper.getInstance().isChinese(activity)?"授权":"Authorize", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this package's own details page. The return comes back
                                // under SETTINGS_REQ_CODE, where permissions should be checked
                                // again.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                startActivityForResultCompat(object, intent);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeButtonOnClickListener)
                        .create()
                        .show();
                return true;
            }
        }
        // False means every permission can still show a rationale, so another in-app request is
        // possible.
        return false;
    }

    /**
     * A caller of any other type makes this a silent no-op.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void startActivityForResultCompat(Object object, final Intent intent){

        // Start new Activity with the Intent
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        }
    }

    /**
     * Request permissions immediately, *without* checking if the user
     * has taken any prior actions. Normally you should use {@link #requestPermissions} instead,
     * but it can be useful to force the permission request dialog to show.
     *
     * @param object      the support lib Fragment or Activity to request permissions.
     * @param requestCode request code to track this request.
     * @param permissions a set of permissions to be requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsCompat(Object object, String[] permissions, int requestCode) {
        checkCaller(object);

        // Each branch routes the system result to that caller's own onRequestPermissionsResult. A
        // Fragment receives it rather than its host Activity.
        if(object instanceof Activity){
            ActivityCompat.requestPermissions((Activity)object,permissions,requestCode);
        } else if(object instanceof Fragment){
            ((Fragment)object).requestPermissions(permissions,
                    requestCode);
        }else if(object instanceof android.app.Fragment){
            ((android.app.Fragment)object).requestPermissions(permissions,
                    requestCode);
        }
    }

    /**
     * @param context  Context
     * @param perms    Permission
     * @return 是否已经授权，兼容AppOps模式。
     */
    public static boolean hasPermissions(@NonNull Context context,@Nullable String... perms) {
        // Always return true when runtime permissions are not supported
        if (!PermissionUtils.isSupported()) {
            return true;
        }

        // A null or empty list counts as granted.
        if (perms == null || perms.length == 0) {
            return true;
        }

        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) {
                return false;
            }

            // A null or empty op means the permission has no app-op, and only the runtime grant
            // above counts.
            String op = AppOpsManagerCompat.permissionToOp(perm);
            if (!TextUtils.isEmpty(op)) {
                // A runtime grant can still be restricted by its app-op. Any mode other than
                // MODE_ALLOWED counts as not granted. This call also records an op access for this
                // package.
                if (AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 检查权限是否都已被授予
     * @param context 上下文
     * @param perms   Permission 数组
     * @return 返回Permission 是否都被同意。
     */
    public static boolean hasSelfPermissions(@NonNull Context context, @Nullable String... perms) {

        // Always return true when runtime permissions are not supported
        if (!PermissionUtils.isSupported()) {
            return true;
        }

        if (perms == null || perms.length == 0) {
            return true;
        }

        // Unlike hasPermissions, app-op modes are not consulted here.
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;

    }

    /**
     * 权限检查回调
     * @param object      当前权限检查所在页面Activity,Fragment。
     * @param requestCode 返回码
     * @param permissions 权限数组
     * @param grantResults 同意的权限,和permissions 数组对应顺序对比权限。
     */
    public static void dispatchPermissionResult(
            Object object, int requestCode, String[] permissions,  int[] grantResults) {

        checkCaller(object);
        final PermissionCallback callback = (PermissionCallback) object;

        List<String> deniedPermissions = new ArrayList<>();
        // grantResults and permissions are paired by index, so permissions must be at least as
        // long as grantResults. An empty grantResults means the request was interrupted and is
        // reported as denied.
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (grantResults.length > 0 && PermissionUtils.isEmptyOrNull(deniedPermissions)) { // 全部授权成功
            // On full success the whole permissions array is passed on.
            callback.onPermissionsGranted(requestCode, permissions);
        } else {
            callback.onPermissionsDenied(requestCode,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]));
        }
    }

    /**
     * 检查Activity 或者 Fragment 传入的类型。
     * @param object 页面
     */
    private static void checkCaller(Object object) {

        // The type is checked first, so a caller that is neither Activity nor Fragment gets that
        // message even if it implements PermissionCallback.
        if (!(object instanceof Fragment)
                && !(object instanceof Activity)
                && !(object instanceof android.app.Fragment)) {
            throw new IllegalArgumentException(
                    "Caller must be an Activity or a Fragment.");
        }

        if (!(object instanceof PermissionCallback)) {
            throw new IllegalArgumentException(
                    "Caller must implement PermissionCallback.");
        }
    }

    /**
     * Stays 0 unless setRequestCode is called.
     */
    private int requestCode;

    @StringRes
    private int positiveButtonRes = android.R.string.ok;

    @StringRes
    private int negativeButtonRes = android.R.string.cancel;

    private String message;

    /**
     * Null until setPermissions is called, and passed on as is.
     */
    private String[] permissions;

    private Object caller;

    /**
     * The builder takes only an Activity or androidx Fragment. The PermissionCallback requirement
     * is checked only when request() runs.
     */
    private EasyPermission(Object caller) {
        this.caller = caller;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public static EasyPermission with(Fragment fragment) {
        return new EasyPermission(fragment);
    }

    public EasyPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission setNegativeButtonRes(@StringRes int negativeButtonRes) {
        this.negativeButtonRes = negativeButtonRes;
        return this;
    }

    public EasyPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission setPositiveButtonRes(@StringRes int positiveButtonRes) {
        this.positiveButtonRes = positiveButtonRes;
        return this;
    }

    /**
     * Sets the rationale text shown when a rationale dialog is needed.
     */
    public EasyPermission setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Runs the same flow as the static requestPermissions, using the builder's values or its ok
     * and cancel defaults.
     */
    public void request(){
        requestPermissions(caller, message, positiveButtonRes, negativeButtonRes, requestCode, permissions);
    }

    /**
     * Extending OnRequestPermissionsResultCallback makes implementers also handle
     * onRequestPermissionsResult, whose arguments match dispatchPermissionResult.
     */
    public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, String... perms);

        void onPermissionsDenied(int requestCode, String... perms);

    }

}
