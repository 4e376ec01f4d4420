package com.oz.keepalive.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/** Intents for ForegroundAppDetector's launcher query. */
public class IntentUtils {

    /** Matches the home screens (launchers); the package name is not part of the query. */
    public static Intent createQueryIntent(String selfPackageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    /** Matches the main activities of one package. */
    public static Intent createPackageIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        return intent;
    }

    public static ComponentName getComponentName(ResolveInfo resolveInfo) {
        return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }
}
