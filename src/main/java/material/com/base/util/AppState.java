package material.com.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.oz.reporter.util.DateTimeUtil;
import com.oz.reporter.util.DeviceInfo;
import com.oz.reporter.util.OperatorUtil;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import material.com.base.app.BaseApplication;

/**
 * The current game id (one per detected game round) and facts about the app and device.
 */
public class AppState {

    private static volatile String gameId;

    /**
     * Starts a new game round: a fresh id that the getters return from now on.
     */
    public static synchronized String generateGameId() {
        gameId = UUID.randomUUID().toString().replace("-", "");
        return gameId;
    }

    /**
     * The id of the current game round, made on first use.
     */
    public static synchronized String getGameId() {
        return gameId == null ? generateGameId() : gameId;
    }

    public static String getGamePkgId() {
        return getGameId();
    }

    public static String getCurrentId() {
        return getGameId();
    }

    public static String getUuid() {
        return getGameId();
    }

    /**
     * A random id, for when nothing identifies the install.
     */
    public static String getDefaultId() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimezone() {
        return DateTimeUtil.getTimeZoneName();
    }

    public static String formatLocalDate(long timeMillis) {
        return DateTimeUtil.formatDate(timeMillis);
    }

    public static String getOperator(Context context) {
        return OperatorUtil.getOperatorName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }

    /**
     * The app's first signing certificate as a hex string, or "" if it cannot be read.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether this process is the one the user sees.
     */
    public static boolean isForeground() {
        Context context = BaseApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
