/*
 * Translucent SurfaceView that paints an Overlay onto its own surface. draw locks the holder's
 * canvas, lets the Overlay paint on it, and posts the frame. It runs when the surface is created,
 * and from update whenever the type argument or Overlay.size differs from the values last seen.
 * Until the surface exists lockCanvas gives null and draw does nothing, so the first visible frame
 * comes from surfaceCreated.
 */
package com.oz.libscreenlocation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import material.com.base.util.FileLogUtils;

@SuppressLint("ViewConstructor")
public class InspectionWindow extends SurfaceView
    implements SurfaceHolder.Callback {
    private static final String TAG = InspectionWindow.class.getSimpleName();
    Overlay overlay;
    SurfaceHolder holder;
    private boolean drawn = false;
    private Rect bounds = new Rect();

    public InspectionWindow(final Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        overlay = new Overlay(context);
        holder = getHolder();
        holder.addCallback(this);
        // Places the surface above its host window. With the TRANSLUCENT format, cleared pixels
        // stay see-through.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        FileLogUtils.log(TAG,"onSurfaceCreated");
        // The first paint happens here because lockCanvas yields no canvas before the surface
        // exists.
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        FileLogUtils.log(TAG,"onSurfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        FileLogUtils.log(TAG,"onSurfaceDestroyed");
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // Exceptions from the superclass attach are printed and swallowed, so adding the view
            // does not fail.
            super.onAttachedToWindow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        FileLogUtils.log(TAG,"detachToWindow");
        super.onDetachedFromWindow();
    }

    public boolean update(int type) {
        boolean updated;
        // For example, after construction update(3) differs from -1, so it records 3 and redraws.
        // A second update(3) with Overlay.size still 2 returns false, but if size is now 4, the
        // area is reset to 4x4 and redrawn.
        if (type != currentValue) {
            drawn = false;
            currentValue = type;
            overlay.setArea(bounds);
            updated = true;
            draw();
        } else if (lastValue != Overlay.size) {
            lastValue = Overlay.size;
            drawn = false;
            overlay.resetArea();
            updated = true;
            draw();
        } else {
            updated = false;
        }
        return updated;
    }

    /**
     * Starts equal to Overlay.size's default of 2, so no reset happens until size changes.
     */
    int lastValue = 2;
    /**
     * -1 makes the first update with any other type take the first branch.
     */
    int currentValue = -1;

    public void draw() {
        if(bounds != null) {
            Canvas canvas = holder.lockCanvas();
            // A null canvas means the surface is not ready, so the frame is skipped and drawn
            // stays false.
            if(canvas != null) {
                drawn = true;
                overlay.draw(getContext(), canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
