package com.oz.libscreenlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.oz.libscreenlocation.util.WindowTypes;
import com.oz.libscreenlocation.view.InspectionWindow;
import com.oz.libscreenlocation.view.Overlay;
import com.oz.screencapture.device.ScreenReader;

/**
 * Takes RequireCaptureActivity's answer. A refusal disables ScreenLocator; a consent shows the
 * marker window, reads the screen through the projection (ScreenReader, as GameGuardService does)
 * and hands each frame to ScreenLocator until it finds the marker, then tears everything down.
 */
public class CaptureManager {
    private static final CaptureManager instance = new CaptureManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaProjection projection;
    private ScreenReader screen;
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

        screen = new ScreenReader(projection, width, height, context.getResources().getDisplayMetrics().densityDpi);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = screen == null ? null : screen.read();
                if (frame != null && ScreenLocator.getInstance().locate(frame, width)) {
                    Log.d("CaptureManager", "marker found: capture positions now map to the screen");
                    release(context);
                } else if (screen != null) {
                    // no new frame yet: ask again later rather than spin
                    handler.postDelayed(this, frame == null ? 500 : 0);
                }
            }
        });
    }

    private void release(Context context) {
        if (screen != null) {
            screen.close();
            screen = null;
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
