/*
 * Reads the stored debug flag, then runs the full detection checks once and starts the detection
 * service only if they pass.
 */
package material.com.top.service.pubg;

import android.content.Context;

import com.oz.config.AppPrefs;

public class PubgDetectLauncher {
    // when enabled, cn.jzvd.demo is detected instead of com.tencent.ig
    private static boolean debugEnabled;

    public static void init(Context context) {
        // This must run before PubgDetectService is first loaded, because that class fixes its
        // target package from this flag when it initialises.
        debugEnabled = AppPrefs.getKeepAliveFlag("PubgDetector_Debug", false);
        checkAndStart(context);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    private static void checkAndStart(Context context) {
        boolean shouldDetect = new PubgDetectChecks(context).canDetect();
        PubgLog.logFormatted("conditionChecker %s ", shouldDetect);
        if (shouldDetect) {
            PubgDetectService.start(context);
        }
    }
}
