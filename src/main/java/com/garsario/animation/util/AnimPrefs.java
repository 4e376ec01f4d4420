/*
 * Reads and writes boolean flags in the private "AnimUtil" shared preferences, opening them once
 * and reusing them for every later call.
 */
package com.garsario.animation.util;

import android.content.Context;
import android.content.SharedPreferences;

import material.com.base.app.BaseApplication;

public class AnimPrefs {
    /**
     * Set by the first call to getPrefs with whatever context was passed then.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            // A null context falls back to BaseApplication.getInstance().
            if (ctx == null) {
                prefs = BaseApplication.getInstance().getSharedPreferences("AnimUtil", Context.MODE_PRIVATE);
            } else {
                prefs = ctx.getSharedPreferences("AnimUtil", Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
}
