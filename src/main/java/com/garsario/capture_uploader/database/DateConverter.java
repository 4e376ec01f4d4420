/*
 * Converts between Date and epoch-millisecond Long, passing null through unchanged in both
 * directions.
 */
package com.garsario.capture_uploader.database;

import java.util.Date;

/**
 * Date 与时间戳的相互转换
 */
public class DateConverter {
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
