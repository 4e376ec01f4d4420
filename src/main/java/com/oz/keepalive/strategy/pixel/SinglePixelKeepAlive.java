/*
 * Adds a single tiny, almost transparent overlay view to the window manager when a command arrives
 * on the main thread, and removes it on request. The added flag stops repeated commands from
 * adding a second view. removePixelView clears that flag, so a later command can add the view
 * again. The window type comes from WindowUtils, and the view can neither take focus nor receive
 * touches.
 */
package com.oz.keepalive.strategy.pixel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.oz.keepalive.view.SinglePixelView;
import com.oz.permission.device.WindowUtils;

import java.util.Random;

import material.com.base.util.DensityUtil;

public class SinglePixelKeepAlive {
    static String TAG = "SinglePixelService";
    Context context;
    public SinglePixelKeepAlive(Context context){
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }
    private WindowManager windowManager;
    private SinglePixelView pixelView;
    WindowManager.LayoutParams layoutParams;
    boolean added;
    /**
     * Synchronized and guarded by added, so however often it runs, at most one view is attached.
     */
    private synchronized void addPixelView() {
        if (added) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // The horizontal offset is a random 20 to 119 px from the start edge, and the view sits at
        // the vertical centre.
        layoutParams.x = new Random().nextInt(100) + 20;
        layoutParams.y = 0;
        layoutParams.width = layoutParams.height = DensityUtil.dpToPx(context, 1.0F);
        pixelView = new SinglePixelView(context);
        // Alpha 0x11 of 0xff makes the red pixel mostly transparent.
        pixelView.setBackgroundColor(Color.parseColor("#11ff0000"));
        try {
            windowManager.addView(pixelView, layoutParams);
            added = true;
        } catch (Throwable e) {
            // If addView fails, the view references are cleared and added stays false, so the next
            // command tries again.
            Log.d(TAG, "e::" + e);
            pixelView = null;
            layoutParams = null;
        }
    }

    @MainThread
    public int handleCommand(Intent intent, int flags, int startId) {

        // Off the main thread the command only logs and adds nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addPixelView();
        } else {
            Log.e(TAG, "Please call it in Main thread");
        }
        return Service.START_STICKY;
    }

    /**
     * Removes the view only if one is attached, then clears added so the view can be added again.
     */
    @MainThread
    public void removePixelView() {
        try {
            if (pixelView != null) {
                windowManager.removeView(pixelView);
                pixelView = null;
                added = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }
}
