/*
 * Chooses the layout type for overlay windows and reads the default display's rotation.
 * getWindowType uses the toast type only when PermissionChecker reports a restricted ROM and
 * DeviceUtil either prefers toast windows or does not allow overlays. In every other case it uses
 * the overlay type that fits the running API level.
 */
package com.oz.permission.device;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import material.com.base.util.DeviceUtil;

public class WindowUtils {


    /**
     * These flags are computed once, at class load, from the running SDK level.
     */
    public static final boolean HAS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean HAS_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean HAS_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;


    public static int getWindowType() {
        if (PermissionChecker.isRomRestricted()) {
            if (DeviceUtil.isToastWindowPreferred()) {
                return getLegacyWindowType();
            }
            if (!DeviceUtil.isOverlayAllowed()) {
                return getLegacyWindowType();
            }
        }
        return getDefaultWindowType();
    }

    public static int getDefaultWindowType() {
        // API 26 and above get TYPE_APPLICATION_OVERLAY, and older releases get TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getRotation(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRotation();
    }
    public static String rotationToName(int value) {
        switch (value) {
            case Surface.ROTATION_90:
                return "Landscape";
            case Surface.ROTATION_180:
                return "Reverse_Portrait";
            case Surface.ROTATION_270:
                return "Reverse_Landscape";
            case Surface.ROTATION_0:
            // Any value outside the four Surface constants is also reported as Portrait.
            default:
                return "Portrait";
        }


    }

    private static int getLegacyWindowType() {
        return WindowManager.LayoutParams.TYPE_TOAST;
    }


}
