package com.oz.permission.device;

import android.app.Activity;
import android.content.Intent;

/**
 * ROMs with their own overlay permission page (MIUI's permission editor). ROM detection is
 * libscreenlocation's.
 */
public class RomUtils {

    public static boolean isXiaomi() {
        return com.oz.libscreenlocation.util.RomUtils.isRom("XIAOMI");
    }

    public static boolean isSupportedRom() {
        return isXiaomi();
    }

    /**
     * MIUI's editor for this app's permissions, else the system's overlay setting.
     */
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PermissionChecker.requestOverlayPermission(activity, requestCode);
        }
    }
}
