/*
 * Rates device capability by adding four sub-scores: CPU, total memory, screen pixel count and SDK
 * level. Each sub-score is a 0 to 1 rating times its weight, then times 100, truncated to int.
 * That caps memory at 30 points and screen and SDK at 15 each. CPU is capped at 100 only, so the
 * sum is not bounded by 100. Hardware figures come from SystemInfo and DisplayUtils.
 */
package com.oz.screencapture.support;

import android.content.Context;
import android.os.Build;

import material.com.base.app.BaseApplication;
import material.com.base.util.DisplayUtils;

public class PerformanceScorer {
	
	private static final String TAG="d";

    // Configurable weights for each criterion
    private static final float CPU_CORE_WEIGHT = 0.2f;
    private static final float CPU_FREQUENCY_WEIGHT = 0.2f;
    private static final float MEMORY_WEIGHT = 0.3f;
    private static final float SCREEN_RESOLUTION_WEIGHT = 0.15f;
    private static final float SDK_VERSION_WEIGHT = 0.15f;

    /**
     * The four parts are plain integer points added together, with no further weighting. For
     * example, an SDK 23 device adds 7 SDK points to whatever its CPU, memory and screen parts
     * give.
     */
    public static int getScore() {
        int cpuScore = cpuScore();
        int memoryScore = memoryScore(BaseApplication.getInstance());
        int screenScore = screenScore(BaseApplication.getInstance());
        int sdkScore = sdkScore();

        return cpuScore + memoryScore + screenScore + sdkScore;
    }

    private static int cpuScore() {
        // The core count and the frequency value each scale linearly. Example: 4 cores give 4 / 8
        // * 0.2 = 0.1, and a frequency of 2500000 gives 0.5 * 0.2 = 0.1, so the CPU part is 20.
        // Counts above 8 or frequencies above 5000000 push it higher until the cap.
        float coreScore = cpuCoreCount() / 8.0f * CPU_CORE_WEIGHT; // Assuming maximum of 8 cores
        float frequencyScore = cpuFrequency() / 5000000.0f * CPU_FREQUENCY_WEIGHT;
        float cpuScore = coreScore + frequencyScore;

        // Cap at 1.0
        if (cpuScore >= 1.0f) {
            cpuScore = 1.0f;
        }

        return (int) (cpuScore * 100);
    }

    private static int memoryScore(Context context) {
        long memorySize = totalMemory(context); // in bytes
        float memoryScore = 0;
        // The L suffix keeps the byte thresholds in long arithmetic, since 2 * 1024^3 = 2147483648
        // already exceeds the int range. Exactly 2 GB rates 0.2, and exactly 6 GB falls to the
        // last branch and rates 1.0.
        if (memorySize <= 2L * 1024 * 1024 * 1024) { // <= 2GB
            memoryScore = 0.2f;
        } else if (memorySize > 2L * 1024 * 1024 * 1024 && memorySize <= 3L * 1024 * 1024 * 1024) { // > 2GB && <= 3GB
            memoryScore = 0.4f;
        } else if (memorySize > 3L * 1024 * 1024 * 1024 && memorySize <= 4L * 1024 * 1024 * 1024) { // > 3GB && <= 4GB
            memoryScore = 0.6f;
        } else if (memorySize > 4L * 1024 * 1024 * 1024 && memorySize < 6L * 1024 * 1024 * 1024) { // > 4GB && < 6GB
            memoryScore = 0.8f;
        } else { // >= 6GB
            memoryScore = 1.0f;
        }
        memoryScore *= MEMORY_WEIGHT;

        return (int) (memoryScore * 100);
    }

    private static int screenScore(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context); // in pixels
        int screenHeight = DisplayUtils.getScreenHeight(context); // in pixels
        int screenPixels = screenWidth * screenHeight; // total screen pixels
        float screenScore = 0;
        // Boundaries compare pixel counts, not dimensions, so any shape with the same area rates
        // alike. Example: 1080 x 2340 = 2,527,200 is above 1920 x 1080 and at most 2560 x 1440, so
        // it rates 0.8, which is 12 points.
        if (screenPixels <= 800 * 480) { // <= 480p
            screenScore = 0.2f;
        } else if (screenPixels > 800 * 480 && screenPixels <= 1280 * 720) { // > 480p && <= 720p
            screenScore = 0.4f;
        } else if (screenPixels > 1280 * 720 && screenPixels <= 1920 * 1080) { // > 720p && <= 1080p
            screenScore = 0.6f;
        } else if (screenPixels > 1920 * 1080 && screenPixels <= 2560 * 1440) { // > 1080p && <= 1440p
            screenScore = 0.8f;
        } else if (screenPixels > 2560 * 1440) { // > 1440p
            screenScore = 1.0f;
        }
        screenScore *= SCREEN_RESOLUTION_WEIGHT;

        return (int) (screenScore * 100);
    }

    private static int sdkScore() {
        int sdkVersion = Build.VERSION.SDK_INT;
        float sdkScore = 0;
        // Levels below 21 rate 0, levels 21 to 26 rise in sixths, and anything above 26 rates 1.0.
        // Example: level 23 gives 3 / 6 = 0.5, times 0.15 gives 0.075, which truncates to 7
        // points.
        if (sdkVersion >= 21 && sdkVersion <= 26) {
            sdkScore = (sdkVersion - 20) / 6.0f;
        } else if (sdkVersion > 26) {
            sdkScore = 1.0f;
        }
        sdkScore *= SDK_VERSION_WEIGHT;

        return (int) (sdkScore * 100);
    }

    private static int cpuCoreCount() {
        int coreCount = SystemInfo.getCpuCoreCount(); // in cores
        // A return of -1 means SystemInfo could not supply a count, so the JVM's available
        // processor count is used instead.
        if (coreCount == -1) {
            coreCount = Runtime.getRuntime().availableProcessors();
        }
        return coreCount;
    }

    private static int cpuFrequency() {
        int frequency = SystemInfo.getCpuFrequency();
        return frequency;
    }

    private static long totalMemory(Context context) {
        return SystemInfo.getTotalMemory(context); // in bytes
    }

}
