package com.oz.permission.device;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * What the system says about the app's permissions, and the overlay settings request.
 */
public class PermissionChecker {

    /**
     * Usage access (the "usage_access" step and the app-usage card).
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Drawing over other apps; before Marshmallow the manifest grant is enough.
     */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }

    /**
     * Opens the system's overlay setting for this app; the answer comes back under requestCode.
     */
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marshmallow on Samsung or LG VS987, where an overlay may need the toast window type.
     */
    public static boolean isRomRestricted() {
        return DeviceUtils.isMarshmallow() && (DeviceUtils.isSamsung() || DeviceUtils.isLgeVs987());
    }

    /**
     * From Oreo on, the overlay and usage settings screens do not return when the switch is
     * turned, so the flow polls while they are open.
     */
    public static boolean needsPermissionPolling() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Oreo 8.0 reports a fresh overlay grant only a moment after its settings screen closes.
     */
    public static boolean needsDelayedResultCheck() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /**
     * On Oreo (8.0 and 8.1) canDrawOverlays can lag behind the setting, so adding a tiny window is
     * the surer test there.
     */
    public static boolean canProbeOverlayWindow() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }
}
