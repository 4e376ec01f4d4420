/*
 * Identifies the device's ROM and model. isRom runs getprop for ro.vivo.os.version once and caches
 * a ROM name in a static field: VIVO when the property is non-empty, otherwise the uppercased
 * manufacturer. Later calls compare against that cached name. getSystemProperty runs a getprop
 * process and returns its first output line, or null on IOException.
 */
package com.oz.libscreenlocation.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    private static final String product = Build.PRODUCT.toLowerCase();
    private static final String model = Build.MODEL.toLowerCase();
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    private static final String display = Build.DISPLAY.toLowerCase();
    private static String osVersion;
    private static String romName;

    public static boolean isVivo() {
        // isRom runs twice here, but only the first call of the process reads the property, and
        // later ones hit the cache.
        Log.d("DeviceUtils", "isVivo: ?" + isRom("VIVO"));
        return isRom("VIVO");
    }

    public static boolean isRom(String name) {
        // Once romName is set, the property is never read again in this process.
        if(romName != null) return romName.equals(name);
        // The assignment stores the property in osVersion. Null (read failure) or empty means the
        // ROM is not treated as vivo.
        if (!TextUtils.isEmpty(osVersion = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else {
            osVersion = "unknown";
            // For example, a Samsung device caches "SAMSUNG", so isRom("SAMSUNG") is true and
            // isVivo is false.
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(name);
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader reader = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept. readLine returns null if getprop printed
            // nothing.
            line = reader.readLine();
            // The finally block closes the reader again, and closing an already closed Reader has
            // no effect.
            reader.close();
        } catch (IOException e) {
            Log.e("DeviceUtils", "Unable to read prop " + propName, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // Destroys the getprop process on every path, including the IOException return.
                p.destroy();
            }
        }
        return line;
    }

    public static boolean isOppo() {
        // True only for OPPO devices whose model contains r9s.
        return Build.MANUFACTURER.toLowerCase().equals("oppo")
                && Build.MODEL.toLowerCase().contains("r9s");
    }
}
