package com.oz.screencapture.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's screen as a MediaProjection shows it (a virtual display read through
 * an ImageReader), which no JVM host has. The frames are image files the user gives: the system
 * property gamera.frames (or the environment variable GAMERA_FRAMES) names files or folders,
 * separated by commas; a folder gives its files in name order. Each read returns the next frame,
 * and null once all were read.
 */
public class ScreenReader {
    private final List<File> frames = new ArrayList<>();
    private int next;

    public ScreenReader(MediaProjection projection, int width, int height, int density) {
        String given = System.getProperty("gamera.frames", System.getenv("GAMERA_FRAMES"));
        if (given == null) {
            return;
        }
        for (String name : given.split(",")) {
            File f = new File(name.trim());
            File[] files = f.listFiles();
            if (files != null) {
                Arrays.sort(files);
                frames.addAll(Arrays.asList(files));
            } else if (f.isFile()) {
                frames.add(f);
            }
        }
    }

    /** The next frame, or null when there is none left or it is not an image. */
    public Bitmap read() {
        if (next >= frames.size()) {
            return null;
        }
        try (InputStream in = new FileInputStream(frames.get(next++))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public void close() {
        next = frames.size();
    }
}
