package com.oz.screencapture.recorder.audio;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Video encoder settings: frame size, bit rate in bits per second, frames per second and the key
 * frame interval in seconds. The screen size is kept beside them for the file records.
 */
public class VideoConfig {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int framerate;
    public final int iframeInterval;
    public final String codecName;
    public final String mimeType;
    public final MediaCodecInfo.CodecProfileLevel codecProfileLevel;
    public int screenWidth;
    public int screenHeight;

    public VideoConfig(int width, int height, int bitrate, int framerate, int iframeInterval,
                       String codecName, String mimeType, MediaCodecInfo.CodecProfileLevel codecProfileLevel) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iframeInterval = iframeInterval;
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.codecProfileLevel = codecProfileLevel;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * A surface-fed format; the profile and level are set only when given.
     */
    public MediaFormat toMediaFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        if (codecProfileLevel != null && codecProfileLevel.profile != 0 && codecProfileLevel.level != 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, codecProfileLevel.profile);
            format.setInteger(MediaFormat.KEY_LEVEL, codecProfileLevel.level);
        }
        return format;
    }

    @Override
    public String toString() {
        return "VideoConfig{" + width + "x" + height + ", bitrate=" + bitrate + ", framerate=" + framerate
                + ", iframeInterval=" + iframeInterval + ", mimeType='" + mimeType + "'}";
    }
}
