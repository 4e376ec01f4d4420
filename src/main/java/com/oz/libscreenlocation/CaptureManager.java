package com.oz.libscreenlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.oz.libscreenlocation.util.WindowTypes;
import com.oz.libscreenlocation.view.InspectionWindow;
import com.oz.libscreenlocation.view.Overlay;

import java.nio.ByteBuffer;

/**
 * Takes RequireCaptureActivity's answer. A refusal disables ScreenLocator; a consent shows the
 * marker window, mirrors the screen into an ImageReader and hands frames to ScreenLocator until it
 * finds the marker, then tears everything down.
 */
public class CaptureManager {
    private static final CaptureManager instance = new CaptureManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    private InspectionWindow window;

    public static CaptureManager getInstance() {
        return instance;
    }

    /** data is the consent Intent, or null when the user refused. */
    public void onResult(Context context, Intent data) {
        ScreenLocator.getInstance().enabled = data != null;
        if (data == null || projection != null) {
            return;
        }
        try {
            MediaProjectionManager manager =
                    (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(Activity.RESULT_OK, data);
            if (projection != null) {
                locate(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            release(context.getApplicationContext());
        }
    }

    private void locate(final Context context) {
        final int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        window = new InspectionWindow(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(Overlay.size, Overlay.size,
                WindowTypes.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager(context).addView(window, params);

        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                Bitmap frame = toBitmap(r.acquireLatestImage());
                if (frame != null && ScreenLocator.getInstance().locate(frame, width)) {
                    release(context);
                }
            }
        }, handler);
        display = projection.createVirtualDisplay("screen-location", width, height,
                context.getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
    }

    private static Bitmap toBitmap(Image image) {
        if (image == null) {
            return null;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
            Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride,
                    image.getHeight(), Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            return Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
        } finally {
            image.close();
        }
    }

    private void release(Context context) {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (window != null) {
            try {
                windowManager(context).removeView(window);
            } catch (Exception e) {
                e.printStackTrace();
            }
            window = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
