/*
 * Formats time values for reports. It gives the default time zone's short standard-time name in US
 * English, and turns epoch milliseconds into a yyyy-MM-dd date in the default zone.
 */
package com.oz.reporter.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {

    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        return tz.getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    public static String formatDate(long timeInMills) {
        Date date = new Date(timeInMills);
        // A new formatter is built on each call, so no formatter state is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(date);
    }
}
