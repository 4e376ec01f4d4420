package com.oz.launcher_float_window;

import android.content.Context;

import com.oz.libscreenlocation.DisplayUtils;

import material.com.base.util.DensityUtil;

/**
 * Screen points the floating balls share: the horizontal centre, and bottomLimit, the height of
 * the close point that a dragged launcher ball is dropped on.
 */
public class FloatDimens {
    public static int halfScreenWidth;
    public static int bottomLimit;

    /** Re-reads the screen size; the close point sits 80 dp above the bottom edge. */
    public static void update(Context context) {
        halfScreenWidth = DisplayUtils.getScreenWidth(context) / 2;
        bottomLimit = DisplayUtils.getScreenHeight(context) - DensityUtil.dp2px(context, 80f);
    }
}
