// Stand-in for the in-house logging module com.logger.core (not served by any registry): called
// members only, writing to android.util.Log.
package com.logger.core;

public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /** Formats with String.format when fmt has a conversion; otherwise appends the args. */
    public static void log(String fmt, Object... args) {
        tag(DEFAULT_TAG).logFormat(fmt, args);
    }

    public static LogPrinter tag(String tag) {
        return new LogPrinter(tag);
    }
}
