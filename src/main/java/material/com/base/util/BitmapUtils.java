package material.com.base.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The detectors' names for ImageUtils.
 */
public class BitmapUtils {

    public static Bitmap crop(Bitmap src, Rect rect) {
        return ImageUtils.cropBitmap(src, rect);
    }

    public static Bitmap cropAndResize(Bitmap src, Rect rect, int width, int height) {
        return ImageUtils.cropAndScale(src, rect, width, height);
    }

    public static Bitmap resize(Bitmap src, int width, int height) {
        return ImageUtils.scale(src, width, height);
    }
}
