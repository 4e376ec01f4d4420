/*
 * Builds paths under a NewGamera folder for screen recordings, checks storage state and
 * permission, and hands a saved video to a recorder service. getStorageRoot picks external storage
 * when it is mounted and the app's internal files directory otherwise. getAppDir adds the app
 * folder and creates it if absent, and buildVideoPath adds a prefix, a timestamp and .mp4.
 * notifyVideoSaved passes the finished file name on by starting the service.
 */
package com.garsario.data.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import material.com.base.app.BaseApplication;

public class ScreenRecordUtils {

    /**
     * Each directory constant ends in a separator, so a name can be appended without adding one.
     */
    static final String SCREENSHOT_DIR = "NewGamera" + File.separator + "screenshots" + File.separator;
    static final String RECORDER_DIR = "NewGamera" + File.separator + "recorder" + File.separator;
    static final String APP_DIR = "NewGamera" + File.separator;

    /**
     * Falls back to the app's internal files directory when external storage is not in the MEDIA_MOUNTED state.
     * This includes read-only mounts.
     */
    public static String getStorageRoot(Context context) {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return BaseApplication.getInstance().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Returns the path ending in a separator, which buildVideoPath relies on when it appends the
     * prefix directly.
     */
    static String getAppDir(Context context) {
        StringBuffer baseDir = new StringBuffer(getStorageRoot(context));
        baseDir.append(File.separator).append(APP_DIR);
        File file = new File(baseDir.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return baseDir.toString();
    }

    public static String buildVideoPath(Context context, String prefix) {
        // HH is the 24-hour hour, so 14:05:09 is written as 14-05-09. The result looks like
        // <root>/NewGamera/<prefix>_<date>.mp4.
        String date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        // Timestamps have one-second resolution, so two calls with the same prefix in the same
        // second return the same path.
        return new StringBuffer(getAppDir(context)).append(prefix).append("_").append(date).append(".mp4").toString();
    }

    /**
     * Starts a service by explicit component in this app's package, with action
     * recorder_save_video_to_gallery and the path in the file extra; the class is named by string,
     * so renaming it is not caught at compile time.
     */
    public static void notifyVideoSaved(String fileName) {

        String packageName = BaseApplication.getInstance().getPackageName();
        String className = "com.oz.screencapture.RecorderStatusService";
        ComponentName componentName = new ComponentName(packageName, className);
        Intent intent = new Intent("recorder_save_video_to_gallery");
        intent.setComponent(componentName);
        intent.putExtra("file", fileName);
        BaseApplication.getInstance().startService(intent);
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE against the application instance, not a caller's context.
     */
    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
