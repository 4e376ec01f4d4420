package material.com.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes the file or the folder with all it holds; true if nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * A one-line description of the path: whether it exists, its size and whether it can be
     * written.
     */
    public static String describe(String path) {
        if (path == null) {
            return "no file";
        }
        File file = new File(path);
        if (!file.exists()) {
            return path + " (missing)";
        }
        return path + " (" + file.length() + " bytes" + (file.canWrite() ? ", writable" : ", read-only") + ")";
    }

    /**
     * Copies the stream into the file, making its folder, and closes the stream.
     */
    public static void copyStream(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream is = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
