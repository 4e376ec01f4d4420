/*
 * Wraps an audio encode configuration as an encoder, handing its codec name to the base class and
 * its media format as the output format.
 */
package com.oz.screencapture.recorder.encoder;

import android.media.MediaFormat;

import com.oz.screencapture.recorder.audio.AudioEncodeConfig;

public class AudioEncoder extends BaseEncoder {
    private final AudioEncodeConfig config;
    public AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        this.config = config;
    }

    @Override
    protected MediaFormat getOutputFormat() {
        return config.toMediaFormat();
    }
}
