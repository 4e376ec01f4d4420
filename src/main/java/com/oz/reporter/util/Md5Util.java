/*
 * Computes MD5 digests as lowercase hex strings using one lazily created MessageDigest. Both
 * methods are synchronized because that shared digest carries state across reset, update and
 * digest.
 */
package com.oz.reporter.util;

import java.security.MessageDigest;

public class Md5Util {

    private static MessageDigest digest;

    public synchronized static String md5String(String str) {
        if (str == null) {
            return null;
        } else {
            // Uses the platform default charset, so the same text hashes the same only where that
            // charset matches.
            byte[] bytes = str.getBytes();
            return md5Bytes(bytes);
        }
    }

    public synchronized static String md5Bytes(byte[] bytes) {
        if (digest == null) {
            try {
                digest = java.security.MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (digest != null) {
            byte[] md5Bytes;
            digest.reset();
            digest.update(bytes);
            md5Bytes = digest.digest();
            StringBuffer hexValue = new StringBuffer("");
            int val;
            for (int i = 0; i < md5Bytes.length; i++) {
                val = ((int) md5Bytes[i]) & 0xff;
                // Pads single-digit bytes, so 0x0A becomes 0a, keeping two characters per byte and
                // 32 in all.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } else {
            return "";
        }
    }
}
