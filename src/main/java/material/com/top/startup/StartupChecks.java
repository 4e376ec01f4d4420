package material.com.top.startup;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInfo;
import material.com.base.util.FileLogUtils;

/**
 * Checks run once per process start, off the main thread: records in the file log which version
 * started and whether the overlay permission that the in-game features need is still held.
 */
public class StartupChecks {
    private static final String TAG = "StartupChecks";

    public static void runChecks() {
        Context context = BaseApplication.getContext();
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        FileLogUtils.write(TAG, "version " + AppInfo.getVersionName(context) + ", overlay permission " + overlay);
    }
}
