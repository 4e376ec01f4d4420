/*
 * Holds the settings for an audio encoder and builds the MediaFormat used to configure it;
 * codecName and toString only carry and report the values.
 */
package com.oz.screencapture.recorder.audio;

import android.media.MediaFormat;

public class AudioEncodeConfig {

    public String codecName;
    public String mimeType;

    public int bitRate;
    public int sampleRate;
    public int channelCount;
    public int profile;

    public MediaFormat toMediaFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        // The profile goes under the AAC profile key, so it should hold one of the
        // CodecProfileLevel AACObject values.
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }

    @Override
    public String toString() {
        return "AudioEncodeConfig{" +
                "codecName='" + codecName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", bitRate=" + bitRate +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", profile=" + profile +
                '}';
    }
}
