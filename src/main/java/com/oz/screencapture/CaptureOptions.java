package com.oz.screencapture;

/**
 * Recording choices offered to the encoder settings.
 */
public class CaptureOptions {

    public static class Choices {
        /** Frames per second. */
        public static int[] frameRates = {15, 24, 30};
        /** Key frame interval, in seconds. */
        public static int[] keyFrameIntervals = {1, 2, 5};
        /** Bit rates in bits per second, lowest first. */
        public static int[] bitRates = {500_000, 800_000, 1_000_000, 1_500_000, 2_000_000, 2_500_000,
                3_000_000, 3_500_000, 4_000_000, 5_000_000, 6_000_000, 8_000_000};
        /**
         * By quality level: 0 is the screen's own size ("WxH"), 1 the lowest up to 4 the highest;
         * sizes are landscape width x height.
         */
        public static String[] resolutions = {"WxH", "640x360", "854x480", "1280x720", "1920x1080"};
    }
}
