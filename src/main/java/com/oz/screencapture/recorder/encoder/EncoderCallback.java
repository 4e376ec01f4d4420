/*
 * Nested listener receives an exception along with the callback that raised it.
 */
package com.oz.screencapture.recorder.encoder;

public interface EncoderCallback {
    interface ErrorListener {
        void onError(EncoderCallback encoder, Exception e);
    }
}
