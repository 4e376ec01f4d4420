/*
 * Supplies a stable device id. It looks first in a static in-memory cache, then at the id saved in
 * reporter settings, and otherwise makes a new one from hardware identifiers and saves it so later
 * runs reuse it.
 */
package com.oz.reporter.util;

import android.content.Context;
import android.text.TextUtils;

import com.oz.reporter.database.manager.ReporterSettings;

import java.util.UUID;

public class DeviceIdProvider {

    private static String cachedDeviceId;

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        // 先读缓存
        String deviceId = ReporterSettings.getMid();

        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceId = deviceId;
        } else {
            cachedDeviceId = generateDeviceId(context);
            ReporterSettings.setMid(cachedDeviceId);
        }

        return cachedDeviceId;
    }

    /**
     * Concatenates the MAC address, Android id and serial. A null part becomes the text null, so
     * the random-UUID fallback applies only when all three are empty strings. The result is the
     * MD5 hex of that string.
     */
    private static String generateDeviceId(Context context) {
        String rawString = DeviceInfo.getMacAddress(context)
                + DeviceInfo.getAndroidId(context)
                + DeviceInfo.getSerial(context);

        if (TextUtils.isEmpty(rawString)) {
            rawString = DeviceInfo.generateUuid();
        }

        return Md5Util.md5String(rawString);
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
