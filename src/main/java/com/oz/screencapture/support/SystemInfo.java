package com.oz.screencapture.support;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Device facts for the performance score, read from the kernel's cpu files and ActivityManager.
 */
public class SystemInfo {
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    /**
     * The number of cpuN folders under /sys/devices/system/cpu; -1 when they cannot be listed.
     */
    public static int getCpuCoreCount() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(f -> CPU_DIR.matcher(f.getName()).matches());
        return cpus == null || cpus.length == 0 ? -1 : cpus.length;
    }

    /**
     * The highest maximum frequency over all cores, in kHz; -1 when it cannot be read.
     */
    public static int getCpuFrequency() {
        int max = -1;
        int cores = Math.max(getCpuCoreCount(), 1);
        for (int i = 0; i < cores; i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (IOException | RuntimeException ignored) {
                // this core's frequency is unknown
            }
        }
        return max;
    }

    /**
     * Total memory in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
