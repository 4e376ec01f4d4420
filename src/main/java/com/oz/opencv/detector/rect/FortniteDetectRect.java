package com.oz.opencv.detector.rect;

import android.graphics.Rect;

/**
 * The Fortnite game region of a frame and the method that found it.
 */
public class FortniteDetectRect extends DetectRect {
    public Rect bounds;
    public Rect innerBounds;
    public int method;

    @Override
    public String toString() {
        return "FortniteDetectRect{" + bounds + ", inner=" + innerBounds + ", method=" + method + '}';
    }
}
