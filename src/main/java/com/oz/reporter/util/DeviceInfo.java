/*
 * Reads device and build identifiers for reporting. Each Build-based getter catches any Throwable
 * and returns an empty string or zero instead, so callers get a value rather than an exception.
 * The MAC lookup depends on Wi-Fi being enabled and, from Android M on, reads the network
 * interface list instead of the Wi-Fi connection info.
 */
package com.oz.reporter.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo {

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getSerial(Context context) {
        try {
            return Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            //android_id
            String aid;
            // Settings.Secure.getString returns null when no value is stored, and that null is
            // passed back unchanged.
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return aid;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns an empty string when the Wi-Fi service is missing or Wi-Fi is off. Below API 23 (M)
     * the address comes from the current connection info; from M on it is read from the wlan0
     * interface.
     */
    public static String getMacAddress(Context context) {
        try {
            String macSerial = "";
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.isWifiEnabled()) {
                //android 6.0以下
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//android 6.0以下
                    macSerial = wm.getConnectionInfo().getMacAddress();
                } else {//android 6.0及以上
                    macSerial = getWifiMacFromInterfaces();
                }
            }
            return macSerial;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Walks every interface that has a hardware address, formats the address as colon-separated
     * upper-case hex, logs it, and returns the address of the first interface named wlan0. Returns
     * an empty string when no interface matches or the enumeration throws SocketException.
     */
    private static String getWifiMacFromInterfaces(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
                NetworkInterface nif = en.nextElement();
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b: macBytes){
                    // Each byte becomes two hex digits and a colon, so bytes 0x02,0x1A give 02:1A:
                    // and the trailing colon is then removed to leave 02:1A.
                    mac.append(String.format("%02X:",b));
                }
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }

                String macAddress = mac.toString();
                // Every visited interface is logged, not only wlan0.
                Log.d("mac", "interfaceName=" + nif.getName() + ", mac=" + macAddress);

                //需要判断是否是无线网址
                if (TextUtils.equals(nif.getName(), "wlan0")) {
                    return macAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDevice() {
        try {
            return Build.DEVICE;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getProduct() {
        try {
            return Build.PRODUCT;
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getSdkVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static long getBuildTime() {
        try {
            return Build.TIME;
        } catch (Throwable e) {
            return 0;
        }
    }


    /**
     * System.getProperty returns null when the property is not defined, so both OS getters can
     * return null.
     */
    public static String getOsName() {
        return System.getProperty("os.name");
    }

    public static String getOsVersion() {
        return System.getProperty("os.version");
    }
}
