/*
 * Chooses the window type for overlay windows. getOverlayType gives TYPE_APPLICATION_OVERLAY on
 * Android 8.0 and later and TYPE_PHONE before that. getWindowType replaces it with TYPE_TOAST only
 * when needsOverlayType holds and the device is an OPPO R9s or is not a vivo ROM. getRotation
 * reports the default display's rotation.
 */
package com.oz.libscreenlocation.util;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class WindowTypes {

    public static int getRotation(Context context) {
        WindowManager w = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        // Returns one of the Surface.ROTATION_0, 90, 180 or 270 constants.
        return d.getRotation();
    }

    /**
     * Returns the window type for this device and system version.
     * @return the type
     */
    public static int getWindowType() {
        int windowType = getOverlayType();

        if (needsOverlayType()) {
            // For example, a Samsung phone on API 23 needs the legacy type and is neither OPPO nor
            // vivo, so it gets TYPE_TOAST. A vivo ROM keeps TYPE_PHONE. The first isVivo call runs
            // a getprop process.
            if (RomUtils.isOppo()) {
                windowType = getLegacyOverlayType();
            } else if (!RomUtils.isVivo()) {
                windowType = getLegacyOverlayType();
            }
        }
        return windowType;
    }

    public static int getOverlayType() {
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        return windowType;
    }

    // Android 6.0 on Samsung or LG VS987 may need the legacy window type
    public static boolean needsOverlayType() {
        // True only on API 23, and only for a Samsung manufacturer or the LG VS987 model.
        return DeviceChecks.isAndroidMarshmallow() && (DeviceChecks.isSamsung() || DeviceChecks.isLgeVs987());
    }

    private static int getLegacyOverlayType() {
        return WindowManager.LayoutParams.TYPE_TOAST;
    }
}
