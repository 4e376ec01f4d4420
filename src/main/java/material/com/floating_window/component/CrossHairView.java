package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oz.permission.device.WindowUtils;

import material.com.base.util.DensityUtil;
import material.com.floating_window.util.ResourceUtils;

/**
 * The crosshair overlay: the skin drawable centred on the screen, passing touches through. The
 * skin name "fw_crosshair_skin_<skin>_<color>_<size>" carries the chosen color and size; the
 * color and size arguments are used where the name lacks them; the style is the skin drawable.
 */
public class CrossHairView extends ImageView {
    private final int screenWidth;
    private final int screenHeight;
    private final int size;
    private final int color;
    private final float alpha;
    private final String skinName;
    private final int resId;
    private WindowManager.LayoutParams layoutParams;

    public CrossHairView(Context context, int screenWidth, int screenHeight, int size, int color, int style, float alpha, String skinName, int resId) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.size = size;
        this.color = color;
        this.alpha = alpha;
        this.skinName = skinName;
        this.resId = resId;
    }

    public void show() {
        String[] parts = skinName.split("_");
        int chosenColor = parts.length > 4 ? parseInt(parts[4], color) : color;
        int chosenSize = parts.length > 5 ? parseInt(parts[5], size) : size;
        if (chosenSize < 1) {
            chosenSize = 1;
        }

        Drawable skin = ContextCompat.getDrawable(getContext(), resId);
        // Only a full ARGB value (non-zero alpha byte) tints the skin; config indexes do not.
        if (skin != null && (chosenColor >>> 24) != 0) {
            skin = ResourceUtils.tintDrawable(skin, ResourceUtils.toColorStateList(chosenColor));
        }
        setImageDrawable(skin);
        setScaleType(ScaleType.FIT_CENTER);
        if (alpha > 0) {
            setAlpha(alpha);
        }

        int side = Math.min(DensityUtil.dpToPx(getContext(), 16.0F + 8.0F * chosenSize), Math.min(screenWidth, screenHeight));
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = side;
        layoutParams.height = side;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
