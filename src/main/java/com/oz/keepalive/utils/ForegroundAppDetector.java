/*
 * Provides two lookups: the package used most recently according to usage stats, and whether
 * lastPackage is in a set of package names gathered from activity queries. getForegroundPackage
 * needs usage access and returns null when access, the service or recent stats are missing.
 * isOwnAppLauncher resolves activities for an intent built from lastPackage and adds every
 * activity of each matching package. It then checks lastPackage against the accumulated names.
 * Both sets only grow across calls, so names found for earlier values of lastPackage remain in
 * them.
 */
package com.oz.keepalive.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.Nullable;

import com.logger.core.LogPrinter;
import com.logger.core.Logger;
import com.oz.permission.device.PermissionChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import material.com.base.app.BaseApplication;

/**
 * 前台app的检测，作为保活的一部分
 */
public class ForegroundAppDetector {
    private static ForegroundAppDetector instance;

    public static ForegroundAppDetector getInstance() {
        if (instance == null) {
            instance = new ForegroundAppDetector();
        }
        return instance;
    }

    private ForegroundAppDetector() {}

    @Nullable
    public String getForegroundPackage(Context context) {
        if (!PermissionChecker.hasUsageAccess(context)) {
            return null;
        }
        LogPrinter logger = Logger.tag("usage_detect");
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            logger.log("没有取到USAGE_STATS_SERVICE......");
            return null;
        }

        long currentTime = System.currentTimeMillis();

        // 1000 * 200 ms makes the query window the last 200 seconds, bucketed daily.
        List<UsageStats> stats =
            usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 1000 * 200, currentTime);
        if (stats == null || stats.isEmpty()) {
            logger.log("没有取到统计信息......");
            return null;
        }
        UsageStats mRecentStats = null;
        // Keeps the entry with the greatest lastTimeUsed, and a tie keeps the earlier one; for
        // example, A at 100, B at 150 and C at 150 yield B.
        for (UsageStats usageStats : stats) {
            if (mRecentStats != null && !(mRecentStats.getLastTimeUsed() < usageStats.getLastTimeUsed())) {
                continue;
            }
            mRecentStats = usageStats;
        }
        String packageName = mRecentStats == null ? null: mRecentStats.getPackageName();
        logger.logFormat("packageName:%s", packageName);
        return packageName;
    }

    /**
     * Set by callers; isOwnAppLauncher reads it as both the query input and the value it looks
     * for.
     */
    public String lastPackage = "";

    public boolean isOwnAppLauncher() {
        return queryLauncherPackages(BaseApplication.getInstance(), lastPackage).contains(lastPackage);
    }

    /**
     * Returns a list copy of the shared set, so callers cannot change it.
     */
    private List<String> queryLauncherPackages(Context context, String self_packageName) {
        collectPackages(context, self_packageName);
        return new ArrayList<>(this.packageNames);
    }

    private void collectPackages(Context context, String self_packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Resolves activities for the intent IntentUtils builds from the given package, limited to
        // default-category matches.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(IntentUtils.createQueryIntent(self_packageName),
            PackageManager.MATCH_DEFAULT_ONLY);
        if (activities == null) {
            return;
        }

        for (ResolveInfo resolveInfo : activities) {
            // Entries without activityInfo have no package to expand, so they are skipped.
            if (resolveInfo.activityInfo == null) {
                continue;
            }
            activityComponents.add(IntentUtils.getComponentName(resolveInfo));
            List<ResolveInfo> pkgActList =
                packageManager.queryIntentActivities(IntentUtils.createPackageIntent(resolveInfo.activityInfo.packageName), 0);
            for (ResolveInfo resolveInfo2 : pkgActList) {
                if (resolveInfo2 != null) {
                    activityComponents.add(IntentUtils.getComponentName(resolveInfo2));
                }
            }
        }
        activities.clear();
        // Rebuilds the names from all components collected so far, including those from earlier
        // calls.
        for (ComponentName componentName : activityComponents) {
            packageNames.add(componentName.getPackageName());
        }
    }

    /**
     * Instance-wide and never cleared, so both sets keep growing for the singleton's lifetime.
     */
    private final HashSet<ComponentName> activityComponents = new HashSet<>();
    private final HashSet<String> packageNames = new HashSet<>();
}
