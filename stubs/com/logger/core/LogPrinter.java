// Stand-in for the in-house logging module com.logger.core (not served by any registry): called
// members only, writing to android.util.Log.
package com.logger.core;

import android.util.Log;

public class LogPrinter {

    private final String tag;

    LogPrinter(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void logFormat(String fmt, Object... args) {
        if (fmt != null && fmt.contains("%")) {
            log(String.format(fmt, args));
            return;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(fmt));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        log(sb.toString());
    }
}
