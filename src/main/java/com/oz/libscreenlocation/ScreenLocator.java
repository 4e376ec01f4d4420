package com.oz.libscreenlocation;

import android.graphics.Bitmap;

import com.oz.libscreenlocation.model.Bounds;
import com.oz.libscreenlocation.view.Overlay;

/**
 * Maps positions found in captured frames to screen (window) positions. The origin and scale come
 * from a frame captured while InspectionWindow showed Overlay's marker at the windows' top-left.
 */
public class ScreenLocator {
    private static final ScreenLocator instance = new ScreenLocator();

    /** False once the user refused screen capture: nothing is then placed from capture positions. */
    public volatile boolean enabled = true;
    private volatile boolean located;
    private volatile int originX;
    private volatile int originY;
    private volatile float scale = 1f;

    public static ScreenLocator getInstance() {
        return instance;
    }

    /** True once the marker was found in a capture and capture is allowed. */
    public boolean isAvailable() {
        return enabled && located;
    }

    /**
     * Looks for the first pixel of Overlay.highlightColor, row by row. When found, it becomes the
     * capture origin and the scale is screenWidth over the frame's width; returns whether found.
     */
    public boolean locate(Bitmap frame, int screenWidth) {
        int width = frame.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < frame.getHeight(); y++) {
            frame.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (row[x] == Overlay.highlightColor) {
                    originX = x;
                    originY = y;
                    scale = 1f * screenWidth / width;
                    located = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * left and top are capture positions, moved to the origin and scaled; right and bottom are
     * sizes, as the inspectors pass them, and are only scaled. -1 (unset) stays -1.
     */
    public Bounds convertBounds(Bounds from) {
        return new Bounds(Math.round((from.getLeft() - originX) * scale),
                from.getTop() == -1 ? -1 : Math.round((from.getTop() - originY) * scale),
                from.getRight() == -1 ? -1 : Math.round(from.getRight() * scale),
                from.getBottom() == -1 ? -1 : Math.round(from.getBottom() * scale));
    }
}
