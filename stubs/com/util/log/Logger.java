package com.util.log;

import android.util.Log;

/**
 * Stand-in for the maker's small logging library com.util.log (not served by any registry):
 * formats the message and hands it to android.util.Log.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
