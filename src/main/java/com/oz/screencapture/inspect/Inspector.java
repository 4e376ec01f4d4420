/*
 * Defines the per-frame inspect call, which takes a bitmap and its start time, together with
 * lifecycle calls and access to the latest result.
 */
package com.oz.screencapture.inspect;

import android.graphics.Bitmap;

public interface Inspector {
    InspectResult inspect(long startTime, Bitmap bitmap);

    void stop();

    void onResume();

    void release();

    void reset();

    InspectResult lastResult();

}
