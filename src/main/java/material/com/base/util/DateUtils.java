package material.com.base.util;

import com.oz.reporter.util.DateTimeUtil;

/**
 * Today's date as yyyy-MM-dd (the form TimeUtils.toDisplayDate reads).
 */
public class DateUtils {

    public static String getDateString() {
        return DateTimeUtil.formatDate(System.currentTimeMillis());
    }

    public static String getLocalDate() {
        return getDateString();
    }
}
