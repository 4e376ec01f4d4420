package material.com.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Installed packages and this app's version.
 */
public class AppInfo {

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    private static PackageInfo ownPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest's versionName, or "" if it has none.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = ownPackage(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = ownPackage(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    /**
     * The release the data layer stores as "app_version" after loading the map data
     * (LoadGameMapDataService compares it with getVersionName), so it is the version name.
     */
    public static String getChannel(Context context) {
        return getVersionName(context);
    }

    /**
     * The package's label, or the package name if it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
