package com.oz.screencapture.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;

import com.oz.screencapture.recorder.audio.AudioEncodeConfig;
import com.oz.screencapture.recorder.encoder.AudioEncoder;
import com.oz.screencapture.recorder.encoder.BaseEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records 16-bit PCM from the microphone and feeds it to an AudioEncoder; the encoded buffers go
 * to the output listener like those of any BaseEncoder.
 */
public class AudioRecorder {
    private final AudioEncodeConfig config;
    private final AudioEncoder encoder;
    private AudioRecord mic;
    private long startNanos;

    public AudioRecorder(AudioEncodeConfig config) {
        this.config = config;
        this.encoder = new AudioEncoder(config) {
            @Override
            protected void onInputBufferAvailable(MediaCodec codec, int index) {
                feed(codec, index);
            }
        };
    }

    public void setOutputListener(BaseEncoder.OutputListener listener) {
        encoder.setOutputListener(listener);
    }

    /**
     * Starts the microphone first, so the encoder's first input buffers find samples to read.
     * Throws IllegalStateException when the microphone cannot be opened.
     */
    public void start() {
        int channels = config.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(config.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
        mic = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, channels,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2048) * 2);
        if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("microphone not available");
        }
        mic.startRecording();
        startNanos = System.nanoTime();
        try {
            encoder.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void feed(MediaCodec codec, int index) {
        if (mic == null) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        int read = mic.read(input, input.remaining());
        long ptsUs = (System.nanoTime() - startNanos) / 1000;
        codec.queueInputBuffer(index, 0, Math.max(read, 0), ptsUs, 0);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return encoder.getOutputBuffer(index);
    }

    public void releaseOutputBuffer(int index) {
        encoder.releaseOutputBuffer(index);
    }

    public void stop() {
        if (mic != null) {
            mic.stop();
        }
        encoder.stop();
    }

    public void release() {
        if (mic != null) {
            mic.release();
            mic = null;
        }
        encoder.release();
    }
}
