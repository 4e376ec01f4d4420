package com.oz.screencapture.support;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * CPU and memory facts of the device, read from /sys and the ActivityManager.
 */
public class SystemInfo {

    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    /** The number of CPU cores, or -1 if unknown. */
    public static int getCpuCoreCount() {
        final Pattern cpu = Pattern.compile("cpu[0-9]+");
        File[] cores = new File(CPU_DIR).listFiles(f -> cpu.matcher(f.getName()).matches());
        return cores == null || cores.length == 0 ? -1 : cores.length;
    }

    /** The highest maximum frequency of the cores in kHz, or -1 if unknown. */
    public static int getCpuFrequency() {
        int max = -1;
        int count = getCpuCoreCount();
        for (int i = 0; i < count; i++) {
            try (BufferedReader reader = new BufferedReader(
                    new FileReader(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq"))) {
                String line = reader.readLine();
                if (line != null) {
                    max = Math.max(max, Integer.parseInt(line.trim()));
                }
            } catch (IOException | NumberFormatException e) {
                // this core tells no frequency
            }
        }
        return max;
    }

    /** The device's total memory in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
