/*
 * Callback pair that reports which permissions of a request were granted or denied.
 */
package alsavio.permission;

public interface PermissionResultListener {
    void onPermissionsGranted(int requestCode, String... perms);

    void onPermissionsDenied(int requestCode, String... perms);
}
