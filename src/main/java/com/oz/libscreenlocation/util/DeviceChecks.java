/*
 * Static build checks: whether the device runs exactly API 23, and whether it is a Samsung or an
 * LG VS987.
 */
package com.oz.libscreenlocation.util;

import android.os.Build;

public class DeviceChecks {

    public static boolean isAndroidMarshmallow() {
        // Uses equality, not >=, so only API 23 passes.
        return Build.VERSION.SDK_INT ==  Build.VERSION_CODES.M;
    }

    public static String getManufacturer() {
        try {
            // If reading MANUFACTURER throws, the method falls through to "" and isSamsung returns
            // false instead of failing.
            return Build.MANUFACTURER;
        } catch(Throwable t){}
        return "";
    }

    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static boolean isLgeVs987() {
        // Reads Build.MANUFACTURER directly, without the guard used in getManufacturer.
        return Build.MANUFACTURER.toLowerCase().equals("lge")
                && Build.MODEL.toLowerCase().contains("vs987");
    }

}
