package com.oz.opencv.detector.rect;

import android.graphics.Rect;

/**
 * PUBG zones of a frame; the int flags are 1 for yes and -1 (or 0) for no.
 */
public class PubgDetectRect extends DetectRect {
    public int actorAngle;
    public int hasSmallMap;
    public int isLarger;
    public int bigMapFlag;
    public Rect bounds;
    public Rect innerBounds;
    public Rect smallMapRect;

    @Override
    public String toString() {
        return "PubgDetectRect{smallMap=" + hasSmallMap + " " + smallMapRect + ", bigMap=" + bigMapFlag
                + " " + bounds + ", zone=" + innerBounds + '}';
    }
}
