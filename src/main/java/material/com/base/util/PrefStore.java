package material.com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named preferences file: (context, file, key, value).
 */
public class PrefStore {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String file, String key, String defaultValue) {
        return getString(context, file, key, defaultValue);
    }

    public static void set(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }
}
