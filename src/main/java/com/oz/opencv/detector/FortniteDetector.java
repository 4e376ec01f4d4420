package com.oz.opencv.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.oz.opencv.LocateElement;
import com.oz.opencv.ZoneDetectorNative;
import com.oz.opencv.detector.rect.FortniteDetectRect;

/**
 * Finds the Fortnite game region of a frame: the frame less its black borders. The error code
 * the caller hands on is kept as the method, so a detection can be told from one made after an
 * error.
 */
public class FortniteDetector extends BaseDetector {

    /** Null when the frame is all black. */
    public FortniteDetectRect detect(Bitmap bitmap, int errorCode, Context context) {
        LocateElement el = ZoneDetectorNative.blackBlank(bitmap);
        if (el == null) {
            return null;
        }
        FortniteDetectRect rect = new FortniteDetectRect();
        rect.bounds = new Rect(el.getLeft(), el.getTop(), el.getLeft() + el.getWidth(), el.getTop() + el.getHeight());
        rect.innerBounds = new Rect(rect.bounds);
        rect.method = errorCode;
        return rect;
    }
}
