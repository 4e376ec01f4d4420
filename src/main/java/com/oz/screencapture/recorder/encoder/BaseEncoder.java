package com.oz.screencapture.recorder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs one MediaCodec encoder in asynchronous mode and hands its output buffers and format changes
 * to an OutputListener. Callbacks arrive on the looper of the thread that calls start().
 */
public abstract class BaseEncoder implements EncoderCallback {

    /**
     * Receives every encoded buffer, the output format once known, and codec errors. The listener
     * must give each buffer back through releaseOutputBuffer.
     */
    public abstract static class OutputListener implements EncoderCallback.ErrorListener {
        public void onOutputBuffer(BaseEncoder encoder, int index, MediaCodec.BufferInfo info) {
        }

        public void onFormatChanged(BaseEncoder encoder, MediaFormat format) {
        }
    }

    private final String codecName;
    private MediaCodec encoder;
    private OutputListener listener;

    /**
     * A null codec name picks the platform's encoder for the output format's mime type.
     */
    BaseEncoder(String codecName) {
        this.codecName = codecName;
    }

    protected abstract MediaFormat getOutputFormat();

    /**
     * Called after configure and before start, e.g. to create an input surface.
     */
    protected void onCodecCreated(MediaCodec codec) {
    }

    /**
     * An input buffer is free; encoders that are fed from buffers fill and queue it here.
     */
    protected void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    public void setOutputListener(OutputListener listener) {
        this.listener = listener;
    }

    public void start() throws IOException {
        if (encoder != null) {
            throw new IllegalStateException("already started");
        }
        MediaFormat format = getOutputFormat();
        MediaCodec codec = codecName != null
                ? MediaCodec.createByCodecName(codecName)
                : MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        try {
            codec.setCallback(callback);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            onCodecCreated(codec);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        encoder = codec;
    }

    public ByteBuffer getOutputBuffer(int index) {
        return encoder.getOutputBuffer(index);
    }

    public void releaseOutputBuffer(int index) {
        encoder.releaseOutputBuffer(index, false);
    }

    public void stop() {
        if (encoder != null) {
            encoder.stop();
        }
    }

    public void release() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    private final MediaCodec.Callback callback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            BaseEncoder.this.onInputBufferAvailable(codec, index);
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            if (listener != null) {
                listener.onOutputBuffer(BaseEncoder.this, index, info);
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            if (listener != null) {
                listener.onError(BaseEncoder.this, e);
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            if (listener != null) {
                listener.onFormatChanged(BaseEncoder.this, format);
            }
        }
    };
}
