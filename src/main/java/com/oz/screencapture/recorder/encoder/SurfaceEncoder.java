/*
 * Video encoder fed through a Surface rather than input buffers. Once the codec exists,
 * onCodecCreated asks it for an input surface, which callers fetch with getInputSurface and draw
 * into. release frees that surface before the base class releases the rest.
 */
package com.oz.screencapture.recorder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.oz.screencapture.recorder.audio.VideoConfig;

import java.util.Objects;

public class SurfaceEncoder extends BaseEncoder {
    private Surface inputSurface;
    private VideoConfig config;

    public SurfaceEncoder(VideoConfig config) {
        super(config.codecName);
        this.config = config;
    }

    @Override
    protected void onCodecCreated(MediaCodec codec) {
        inputSurface = codec.createInputSurface();
    }

    @Override
    protected MediaFormat getOutputFormat() {
        return config.toMediaFormat();
    }

    public Surface getInputSurface() {
        // Throws NullPointerException if called before onCodecCreated has stored a surface, or
        // after release.
        return Objects.requireNonNull(inputSurface, "doesn't prepare()");
    }

    @Override
    public void release() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        super.release();
    }
}
