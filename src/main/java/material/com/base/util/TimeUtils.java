/*
 * Helpers for day-boundary checks, reformatting a date string and rendering a count of seconds as
 * hours, minutes and seconds.
 */
package material.com.base.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
  public static boolean isNextDay(long last, long current){
    // Integer division by the milliseconds in a day gives UTC day numbers, so 86399999 and
    // 86400000 count as consecutive days, while the same day or a gap of two days returns false.
    long a = last/86400000;
    long b = current/86400000;

    Log.e("TimeUtils", "last= " + a + "current = " + b);

    Log.e("TimeUtils", "last= ");

    final int increment = (int) (b - a);
    Log.e("TimeUtils", "increment= " + increment);

    return increment == 1;
  }

  public static String toDisplayDate(String dateStr){
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    try {
      Date date = sdf.parse(dateStr);

      sdf = new SimpleDateFormat("MMM. dd, yyyy", Locale.ENGLISH);
      return sdf.format(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // On a parse failure the input is returned unchanged.
    return dateStr;
  }

  public static String formatDuration(int seconds) {
    if (seconds <= 0) {
      return "0s";
    }
    else {
      int minutes = seconds / 60;
      if (minutes < 60) {
        return minutes + "m" + (seconds % 60) + "s";
      } else {
        int hours = minutes / 60;

        if (hours > 99) {
          return "99h59m59s";
        }

        minutes = minutes % 60;
        // For example, 3725s gives 62 minutes, which is 1 hour and 2 minutes, leaving 5 seconds,
        // so the result is "1h2m5s"; beyond 99 hours the result is capped.
        seconds = seconds - hours * 3600 - minutes * 60;
        return hours + "h" + minutes + "m" + seconds + "s";
      }
    }
  }
}
