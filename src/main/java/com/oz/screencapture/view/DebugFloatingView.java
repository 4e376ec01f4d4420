/*
 * Shows a rectangle outline on a transparent surface drawn above other content. setData passes the
 * rectangle to an OverlayRenderer and redraws. surfaceCreated also redraws, so a rectangle set
 * before the surface exists appears once the surface is created.
 */
package com.oz.screencapture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DebugFloatingView extends SurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = "DebugFloatingView";
    SurfaceHolder holder;
    OverlayRenderer overlay;
    private Rect area;
    private boolean drawn = false;

    public DebugFloatingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        overlay = new OverlayRenderer(context);
        this.holder = getHolder();
        holder.addCallback(this);
        // Putting the surface on top with a translucent format lets everything outside the drawn
        // frame show through.
        this.setZOrderOnTop(true);
        this.holder.setFormat( PixelFormat.TRANSLUCENT );
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "onSurfaceCreated");
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "onSurfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "onSurfaceDestroyed");
    }

    @Override
    protected void onAttachedToWindow() {
        Log.e(TAG, "attachToWIndow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.e(TAG, "detachToWindow");
        super.onDetachedFromWindow();
    }

    public void setData(Rect area) {
        drawn = false;
        this.area = area;
        overlay.setBounds(this.area);
        redraw();
    }

    /**
     * Does nothing until setData has supplied an area. lockCanvas gives null while no surface
     * exists; in that case the frame is drawn later from surfaceCreated.
     */
    public void redraw() {
        if (area == null) {
            return;
        }

        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            drawn = true;
            overlay.draw(getContext(), canvas);
            holder.unlockCanvasAndPost( canvas );
        }
    }

}
