package com.oz.reporter.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and density, from the context's display metrics.
 */
public class ScreenInfo {

    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
