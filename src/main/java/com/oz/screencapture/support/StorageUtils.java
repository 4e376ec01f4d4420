/*
 * Resolves and creates the app's storage folders, builds file names, writes bitmaps and reports
 * free space. Paths start from getStorageRoot, which depends on whether external storage is
 * mounted. Each folder getter creates its directory before returning a path that ends in a
 * separator. Free space comes from StatFs on either the external or the data directory, and
 * StorageSpace converts it to megabytes.
 */
package com.oz.screencapture.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.oz.config.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import material.com.base.app.BaseApplication;

public class StorageUtils {
    /**
     * captureDir, saveDir and cacheDir are the same folder name; autoDir adds a hidden ".auto"
     * subfolder beneath it.
     */
    final static String captureDir = "NewGamera" + File.separator;
    final static String saveDir = "NewGamera" + File.separator;
    final static String autoDir = "NewGamera" + File.separator + ".auto" + File.separator;
    final static String cacheDir = "NewGamera" + File.separator;

    /**
     * Uses external storage when it is mounted, otherwise the app's files directory on the data
     * partition.
     */
    public static String getStorageRoot(Context context) {
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Chooses the partition by the same mounted test as getStorageRoot, so the figure matches the
     * root that method picks.
     */
    public static long getAvailableSpaceMb() {
        if (isSdCardMounted()) {
            return getExternalSpace().getSizeMb();
        } else {
            return getDataSpace().getSizeMb();

        }
    }

    /**
     * The result ends in a separator, so buildCaptureFilePath appends the file name directly. The
     * mkdirs result is ignored, so a path is returned even if creation failed.
     */
    static String getCaptureDir(Context context) {
        StringBuffer path = new StringBuffer(getStorageRoot(context));
        path.append(File.separator);
        path.append(captureDir);
        File file = new File(path.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return path.toString();
    }

    public static String getSaveDir(Context context) {
        StringBuffer path = new StringBuffer(getStorageRoot(context));
        path.append(File.separator);
        path.append(saveDir);
        File file = new File(path.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return path.toString();
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE the folder goes under the app cache directory. With it, the
     * folder goes under getStorageRoot, which may still be the files directory when nothing is
     * mounted.
     */
    public static String getAutoDir(Context context) {
        StringBuffer path = new StringBuffer();
        if (hasStoragePermission()) {
            path.append(getStorageRoot(context));
        } else {
            path.append(context.getCacheDir().getAbsolutePath());
        }
        path.append(File.separator);
        path.append(autoDir);
        File file = new File(path.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return path.toString();
    }

    public static String buildCaptureFilePath(Context context, String prefix) {
        // Name is prefix_date.png inside the capture folder, e.g. prefix "shot" gives
        // NewGamera/shot_<yyyy-MM-dd-HH-mm-ss>.png.
        String date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        StringBuffer path = new StringBuffer(getCaptureDir(context));
        path.append(prefix).append("_").append(date);
        path.append(".png");
        return path.toString();
    }

    public static String saveBitmap(File cacheDir, String filename, Bitmap bitmap) {
        return saveBitmap(cacheDir, filename, 100, bitmap);
    }

    /**
     * Writes JPEG whatever extension filename has; quality goes to Bitmap.compress, which takes 0
     * to 100. Returns the absolute path, or null when the skip flag is set or any exception
     * occurs, so callers must check for null.
     */
    public static String saveBitmap(File cacheDir, String filename, int quality, Bitmap bitmap) {
        //标志位开启时不保存
        boolean skipSave = AppPrefs.getKeepAliveFlag("trigger_save_file", false);
        if (skipSave) return null;
        try {
            File img = new File(cacheDir, filename);
            // The parent is cacheDir, or a subfolder of it when filename contains a separator; it
            // is created if missing.
            File fd = img.getParentFile();
            if (!fd.exists()) {
                fd.mkdirs();
            }
            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream fos = new FileOutputStream(img)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (Exception e) {
                //写入失败时交由外层处理并返回 null
                throw e;
            }
            return img.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only mounted storage is treated as not mounted.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //获取data分区
    public static StorageSpace getDataSpace() {
        // Stays 0 when the directory path is empty or missing, which gives 0 MB.
        long availableBytes = 0;

        File dir = Environment.getDataDirectory();
        if (!TextUtils.isEmpty(dir.getAbsolutePath()) && dir.exists()) {
            StatFs statFs = new StatFs(dir.getPath());
            long size = statFs.getBlockSizeLong();
            long count = statFs.getAvailableBlocksLong();
            // Example: 262144 available blocks of 4096 bytes give 1073741824 bytes, which
            // getSizeMb reports as 1024.
            availableBytes = count * size;
        }

        return new StorageSpace(availableBytes);
    }

    //获取sd卡
    public static StorageSpace getExternalSpace() {
        long availableBytes = 0;
        if (isSdCardMounted()) {
            File dir = Environment.getExternalStorageDirectory();
            if (!TextUtils.isEmpty(dir.getAbsolutePath()) && dir.exists()) {
                StatFs statFs = new StatFs(dir.getPath());
                long size = statFs.getBlockSizeLong();
                long count = statFs.getAvailableBlocksLong();
                availableBytes = count * size;
            }
        } else {
            // Unmounted storage reports 0 rather than falling back to the data partition.
            return new StorageSpace(0);
        }
        return new StorageSpace(availableBytes);
    }

    /**
     * 可用空间字节数, 按 M 返回
     */
    public static class StorageSpace {
        private long bytes;

        private StorageSpace(long bytes) {
            this.bytes = bytes;
        }

        public long getSizeMb() {
            // Integer division truncates: 1048575 bytes give 0, and 3 MB plus a few bytes give 3.
            return bytes / 1024 / 1024;
        }

    }

    /**
     * Builds date_param1_param2_..._random, where random is 0 to 998. Every dot becomes a dash
     * before ".JPEG" is added, e.g. params "game", "v1.2" give "<yyyyMMdd>_game_v1-2_<n>.JPEG".
     * With no params the name is just the date, then the number.
     */
    public static String buildFileName(String... params) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        builder.append(dateFormat.format(new Date()) + "_");
        for (String mode : params) {
            builder.append(mode + "_");
        }
        builder.append(random.nextInt(999));
        return builder.toString().replace(".", "-") + ".JPEG";
    }

    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Returns the part after the last separator, e.g. "a/b/c.png" gives "c.png". A path without a
     * separator is returned unchanged, and a path ending in a separator gives an empty string.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf(File.separator);
        path = index == -1 ? path : path.substring(index + 1);
        return path;
    }
}
