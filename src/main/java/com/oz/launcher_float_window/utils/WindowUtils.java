package com.oz.launcher_float_window.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/** Adds, moves and removes the floating views' windows. */
public class WindowUtils {

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static void updateView(Context context, View view, WindowManager.LayoutParams params) {
        try {
            if (view.getParent() != null) {
                windowManager(context).updateViewLayout(view, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the view was added now; false if it already had a window or adding failed. */
    public static boolean addView(Context context, View view, WindowManager.LayoutParams params) {
        if (view.getParent() != null) {
            return false;
        }
        try {
            windowManager(context).addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when the view's window was removed now. */
    public static boolean removeView(Context context, View view) {
        if (view.getParent() == null) {
            return false;
        }
        try {
            windowManager(context).removeViewImmediate(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A wrap-content window placed from the top-left corner that takes neither focus nor touches,
     * so it never blocks what lies beneath.
     */
    public static WindowManager.LayoutParams createWrapContentParams(Context context, int type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }
}
