/*
 * Reports the screen's pixel width and height. When Build.BRAND matches asus, huawei or honor, the
 * size is read by reflection from the Display's mDisplayInfo field (logicalWidth or
 * logicalHeight). If that branch is skipped or throws, the value stays -1 and the getReal methods
 * are used instead. Those call Display.getRealMetrics reflectively and return 0 if that throws, so
 * a result of 0 means the size could not be read.
 */
package com.oz.libscreenlocation;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        // -1 means "not read yet". Any other value, including 0, is returned as it is.
        int screenWidth = -1;
        if(Build.BRAND.equalsIgnoreCase("asus")
                || Build.BRAND.equalsIgnoreCase("huawei")
                || Build.BRAND.equalsIgnoreCase("honor")) {
            try{
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // getDeclaredField throws NoSuchFieldException instead of returning null, so a
                // missing field ends in the catch and the fallback is used.
                Field field = Display.class.getDeclaredField("mDisplayInfo");
                if (field != null) {
                    field.setAccessible(true);
                    Object value = field.get(display);
                    Field logicalWidthField = Class.forName("android.view.DisplayInfo").getDeclaredField("logicalWidth");
                    screenWidth = logicalWidthField.getInt(value);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        // For example, a non-matching brand skips the try, leaves -1, and gets the width from
        // getRealWidth.
        return screenWidth == -1 ?
                getRealWidth(context) : screenWidth ;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight = -1;
        // The asus match here is case-sensitive, unlike in getScreenWidth, while huawei and honor
        // ignore case.
        if(Build.BRAND.equals("asus")
                || Build.BRAND.equalsIgnoreCase("huawei")
                || Build.BRAND.equalsIgnoreCase("honor")) {
            try{
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Field field = Display.class.getDeclaredField("mDisplayInfo");
                if (field != null) {
                    field.setAccessible(true);
                    Object value = field.get(display);
                    Field logicalHeightField = Class.forName("android.view.DisplayInfo").getDeclaredField("logicalHeight");
                    screenHeight = logicalHeightField.getInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return screenHeight == -1 ? getRealHeight(context) : screenHeight;
    }

    public static int getRealWidth(Context context) {
        // Stays 0 if any step in the try throws.
        int realWidth = 0;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics fills dm with the full display size without subtracting system
            // decorations, unlike getMetrics.
            Method getRealMetrics = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);

            getRealMetrics.invoke(display, dm);
            realWidth = dm.widthPixels;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return realWidth;
    }


    public static int getRealHeight(Context context) {
        // Stays 0 if any step in the try throws, and only Exception is caught.
        int realHeight = 0;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Method getRealMetrics = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);

            getRealMetrics.invoke(display, dm);

            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realHeight;
    }
}
