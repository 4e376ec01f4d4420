package material.com.base.util;

import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log lines go to logcat and to the app's logger, whose disk adapter writes them to a file when
 * the debug flag is set; writeLog appends to a named file in the app's files folder.
 */
public class FileLogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        Logger.t(tag).d(msg);
    }

    public static void write(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        Logger.t(tag).i(msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        Logger.t(tag).e(String.valueOf(msg));
    }

    public static void writeLog(Context context, String msg, String fileName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(msg);
        } catch (IOException e) {
            Log.e("FileLogUtils", "writeLog " + fileName, e);
        }
    }
}
