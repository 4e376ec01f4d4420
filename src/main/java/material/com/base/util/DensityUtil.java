package material.com.base.util;

import android.content.Context;

import com.oz.libscreenlocation.DisplayUtils;

/**
 * Unit conversion and screen size; hands on to AndroidUtils and com.oz.libscreenlocation.DisplayUtils.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return AndroidUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return AndroidUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
