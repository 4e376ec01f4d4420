/*
 * Paints a magenta square, size by size pixels, at the top-left corner of a fully cleared canvas.
 * The static size field is shared by every Overlay and read by InspectionWindow.update. The area
 * is rebuilt from size only in the constructor and in resetArea, so a new size shows only after
 * resetArea. setArea leaves the area unchanged.
 */
package com.oz.libscreenlocation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class Overlay {
    public static final int highlightColor = Color.parseColor("#ffff00ff");
    private Paint borderPaint;
    private Paint highlightPaint;
    private Paint clearPaint;

    private Rect area;
    /**
     * Static, so a change affects every Overlay. The default of 2 gives a 2x2 square.
     */
    public static int size = 2;


    public Overlay(Context context) {
        this.context = context;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.GREEN);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(highlightColor);
        area = new Rect();
        area.left = 0;
        area.top = 0;
        area.right = size;
        area.bottom = size;

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode makes anything drawn with this paint erase pixels to transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void resetArea() {
        area.left = 0;
        area.top = 0;
        area.right = size;
        area.bottom = size;
    }

    public void setArea(Rect bounds) {

    }

    int mode = 1;
    Paint paint = new Paint();
    Context context;

    public void draw(Context context, Canvas canvas) {

        // Erases the previous frame so only the new square remains on the transparent surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Rect right and bottom are exclusive, so with size 2 this fills x 0 to 1 and y 0 to 1.
        canvas.drawRect(this.area, highlightPaint);
    }
}
