package com.oz.libaws.util;

/**
 * Object keys of the uploads: the prefix names what the image is for, e.g.
 * "main_pubg_radar_ring_arg/1.jpg".
 */
public class KeyUtils {

    public static String buildKey(String prefix, String fileName) {
        return prefix + "/" + fileName;
    }
}
