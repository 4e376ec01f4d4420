/*
 * Static checks on the device's Android release and on its Build manufacturer and model strings,
 * each read fresh from android.os.Build on every call.
 */
package com.oz.permission.device;

import android.os.Build;

public class DeviceUtils {
    public static boolean isMarshmallow(){
        // True only on API 23 exactly, not on later releases.
        return android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }


    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Throwable ignore) {
        }
        // An empty manufacturer makes isSamsung and isOppo return false instead of failing.
        return "";
    }

    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static boolean isOppo() {
        return getManufacturer().toLowerCase().equals("oppo");
    }

    public static boolean isLgeVs987() {
        return  Build.MANUFACTURER.toLowerCase().equals("lge") && Build.MODEL.toLowerCase().contains("vs987");
    }

}
