/*
 * Callback a strategy uses to pass each timestamped frame to a state handler.
 */
package com.oz.screencapture.detect.strategy.base;

import android.graphics.Bitmap;

public interface FrameListener {
    void onFrame(long millis, Bitmap bitmap, DetectionStrategy detector);
}
