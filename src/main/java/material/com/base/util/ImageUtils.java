package material.com.base.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Cropping and scaling of frames.
 */
public class ImageUtils {

    /**
     * The part of the bitmap inside rect (clipped to the bitmap).
     */
    public static Bitmap cropBitmap(Bitmap src, Rect rect) {
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int right = Math.min(src.getWidth(), rect.right);
        int bottom = Math.min(src.getHeight(), rect.bottom);
        return Bitmap.createBitmap(src, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    public static Bitmap cropAndScale(Bitmap src, Rect rect, int width, int height) {
        return scale(cropBitmap(src, rect), width, height);
    }

    public static Bitmap scale(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
