package material.com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and counters of the permission flow and the home cards, in their own preferences file.
 */
public class PermissionFlowPrefs {

    private static final String FILE = "permission_flow";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value of the default's type (Integer, Long, Boolean, Float or String).
     */
    public static <T> T get(Context context, String key, T defaultValue) {
        return PreferenceUtils.read(prefs(context), key, defaultValue);
    }

    public static void set(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
