/*
 * Writes long text to logcat as errors in 2000-character pieces, and only while the public enabled
 * flag is true.
 */
package com.oz.reporter.util;

import android.util.Log;

public class Logger {

    public static boolean enabled;

    private static int chunkSize = 2000;

    /**
     * Each full chunk gets the tag with its index appended, and the final remainder uses the bare
     * tag. For 4500 characters this logs tag0 for [0,2000), tag1 for [2000,4000) and tag for
     * [4000,4500). Empty text logs one empty piece.
     */
    public static void logLong(String tag, String text) {
        int max_str_length = chunkSize;
        int len = text.length();
        int start = 0;
        int end = max_str_length;
        int count = len / chunkSize + 1;
        for (int i = 0; i < count; i++) {
            if (len > end) {
                String substring = text.substring(start, end);
                logChunk(tag + i, substring);
                start = max_str_length;
                max_str_length += chunkSize;
                end = max_str_length;
            } else {
                String substring = text.substring(start, len);
                logChunk(tag, substring);
                break;
            }
        }
    }

    private static void logChunk(String tag, String substring) {
        if (enabled) {
            Log.e(tag, substring);
        }
    }
}
