/*
 * Draws a rectangle outline onto a canvas whose other pixels are cleared to transparent. setBounds
 * stores a copy of the rectangle plus an inner rectangle inset by borderWidth. draw fills the
 * outer rectangle green and then clears the inner one, leaving only a frame.
 */
package com.oz.screencapture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import material.com.base.util.DensityUtil;

public class OverlayRenderer {

    private Paint outerPaint;
    private Paint accentPaint;
    private Paint clearPaint;
    private Rect bounds = new Rect();
    private Rect innerBounds = new Rect();
    private Rect spareRect1 = new Rect();
    private Rect spareRect2 = new Rect();
    private Rect spareRect3 = new Rect();
    private Paint textPaint;

    private Paint alertPaint;
    int borderWidth = 1;
    Paint paint = new Paint();
    Context context;

    public OverlayRenderer(Context context) {
        this.context = context;
        this.borderWidth = 1;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(DensityUtil.spToPx(context, 15.0F));
        textPaint.setTypeface(Typeface.SANS_SERIF);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(Color.GREEN);
        alertPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alertPaint.setColor(Color.RED);
        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(Color.GREEN);
        // Sets the Clear mask, this mask will clear the background.
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Clears the canvas and draws the bounds as a frame of borderWidth.
     */
    public void draw(Context context, Canvas canvas) {
        if (bounds == null) return;
        // Without this wipe, a frame drawn by an earlier call with other bounds would stay on
        // screen.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.getWidth();
        canvas.getWidth();
        // Draw the outer bounding box.
        canvas.drawRect(bounds, outerPaint);
        canvas.drawRect(innerBounds, clearPaint);
    }

    /**
     * Copying the rectangle means later changes to the caller's Rect don't move the frame.
     * Example: bounds (10,10,110,60) with borderWidth 1 give an inner rectangle of (11,11,109,59).
     */
    public void setBounds(Rect bounds) {
        this.bounds = new Rect(bounds);
        this.innerBounds.left = this.bounds.left + borderWidth ;
        this.innerBounds.top = this.bounds.top + borderWidth ;
        this.innerBounds.right = this.bounds.right - borderWidth ;
        this.innerBounds.bottom = this.bounds.bottom - borderWidth ;
    }
}
