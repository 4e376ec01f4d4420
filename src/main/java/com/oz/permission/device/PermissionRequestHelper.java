package com.oz.permission.device;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Overlay request for devices whose settings have no per-app overlay page: the list of all apps.
 */
public class PermissionRequestHelper {

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), requestCode);
        } catch (Exception e) {
            PermissionChecker.requestOverlayPermission(activity, requestCode);
        }
    }
}
