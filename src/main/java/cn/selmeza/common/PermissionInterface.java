package cn.selmeza.common;

/**
 * Tells which path CommonApp.checkAndRequestPermissions took.
 */
public interface PermissionInterface {
    /** The system's answer to the request, forwarded by CommonApp.onRequestPermissionsResult. */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** Nothing is missing, or the last request is still within its cool-down: nothing is asked. */
    void onAlreadyGetAllPermissionsOrInColdTime();

    /** A request went out; its result comes through onRequestPermissionsResult. */
    void onWaitPermissionsResult();
}
