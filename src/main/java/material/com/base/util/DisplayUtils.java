package material.com.base.util;

import android.content.Context;

/**
 * The base layer's name for com.oz.libscreenlocation.DisplayUtils, plus dpToPx (AndroidUtils).
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return AndroidUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return com.oz.libscreenlocation.DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.oz.libscreenlocation.DisplayUtils.getScreenHeight(context);
    }
}
