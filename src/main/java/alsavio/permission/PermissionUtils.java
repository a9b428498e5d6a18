/*
 * Static helpers behind EasyPermission that find the hosting Activity for an Activity, androidx
 * Fragment or framework Fragment. They also filter out permissions that are already granted and
 * ask whether a rationale should be shown. For any other caller type they return null or false.
 */
package alsavio.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for accessing runtime permissions in Android M.
 */
final class PermissionUtils {

    private PermissionUtils() {
        // Prevent instantiation.
    }

    /**
     * 获取没有同意的权限
     * @param activity    传递的Activity。
     * @param perms    String数组 运行时请求的权限列表.
     * @return 没有同意的权限列表，Activity为空时返回null。
     */
    static List<String> getDeniedPermissions(Activity activity, String... perms) {
        // Null here, unlike an empty list, means no Activity could be found;
        // EasyPermission.requestPermissions then returns without calling either callback.
        if (activity==null) {
            return null;
        }

        List<String> deniedPermissions = new ArrayList<>();
        // Keeps input order and duplicates, and an empty perms array gives an empty list;
        // Activity.checkSelfPermission needs API 23 or later.
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm)!= PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }
        return deniedPermissions;
    }

    /**
     * 检查权限列表是否为空
     * @param perms  权限列表。
     * @return 是否为空。
     */
    static boolean isEmptyOrNull(List perms){
        return perms == null || perms.isEmpty();
    }

    /**
     *是否支持运行时权限
     */
    static boolean isSupported() {
        // Always true, so EasyPermission always goes through the runtime checks and dialogs.
        return  true;
    }

    /**
     * Wrapper for {@code ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)}.
     */
    static boolean shouldShowRationale(Object object, String perm) {
        // androidx and framework Fragments are checked separately because neither type is a
        // subclass of the other.
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity)object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment)object).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * 通过传递的对象获取Activity。
     * @param object Activity,Fragment。
     * @return 返回Activity 的引用。
     */
    static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return ((Activity)object);
        } else if (object instanceof Fragment) {
            return ((Fragment)object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment)object).getActivity();
        } else {
            return null;
        }
    }
}
