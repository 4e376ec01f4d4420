/*
 * Prepares the launch of an installed game and returns the activity to start. It counts the click
 * in the saved-game table, starts GameGuardService with the "start_game" action and notifies the
 * keep-alive strategy. It then records the launch time and game package id and resolves the
 * package's first launcher activity. The method never starts the game activity itself; the caller
 * must use the returned ResolveInfo. For two specific game packages, recordGameClick also stores
 * the first-launch time and may set a keep-alive flag, based on SupplyManager lock state and the
 * other game's flags.
 */
package material.com.top.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.oz.config.AppPrefs;
import com.oz.keepalive.strategy.KeepAliveStrategy;

import java.util.List;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppState;
import material.com.base.util.PermissionFlowPrefs;
import material.com.base.util.PreferenceUtils;

public class GameLauncher {

    /**
     * Returns null when the package is not installed or has no launcher activity; every speedFrom
     * value takes the default branch.
     */
    public static ResolveInfo launchGame(Context context, String packageName, int speedFrom) {

        AppPrefs.setKeepAliveFlag("key_show_speed_result", true);

        // The click is counted before the install check, so it is recorded even when the method
        // returns null.
        recordGameClick(context, packageName);

        switch (speedFrom) {
            default: {
                Intent gameIntent = new Intent("start_game");
                // Explicit component in this app's package, named by a class-name string, so the
                // service starts without a compile-time reference.
                ComponentName componentName = new ComponentName(context.getPackageName(),
                        "com.oz.screencapture.GameGuardService");
                gameIntent.setComponent(componentName);
                context.startService(gameIntent);

                KeepAliveStrategy.onGameIn(context);

                PackageInfo pi = null;
                try {
                    // getPackageInfo throws when the package is not installed; the catch leaves pi
                    // null, which ends the launch.
                    pi = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pi == null) {
                    return null;
                }

                // MAIN plus LAUNCHER, restricted to the package, matches only its home-screen
                // entry activities.
                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");

                intent.setPackage(pi.packageName);
                // Both values are saved before resolution, so they are set even if no launcher
                // activity is found.
                PreferenceUtils.put(BaseApplication.getInstance(), "START_GAME_TIME", System
                        .currentTimeMillis());
                PreferenceUtils.put(BaseApplication.getInstance(), "game_pkg_id",
                        AppState.getGamePkgId());
                List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent,
                        0);
                if (apps != null && apps.size() != 0) {
                    // When several launcher activities exist, only the first match is returned.
                    return apps.iterator().next();
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when the game has no saved row or the load throws; otherwise increments the
     * stored click count.
     */
    private static void recordGameClick(Context context, String packageName) {
        SaveGameEntity saveGameEntity = null;
        try {
            saveGameEntity = AppDatabase.getInstance().saveGameDao()
                    .getSaveGame(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveGameEntity == null) {
            return;
        }

        int clickNum = saveGameEntity.getClickNum();
        clickNum = clickNum + 1;
        saveGameEntity.setClickNum(clickNum);
        // A failed update is only printed, and the steps below still use the incremented count.
        try {
            AppDatabase.getInstance().saveGameDao().updateSaveGame(saveGameEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clickNum >= 1) {
            // Only on the first counted click do the two listed packages get
            // "<package>_start_game_time" stored in PermissionFlowPrefs.
            if (clickNum == 1) {
                if (packageName.equalsIgnoreCase("com.tencent.ig")) {
                    PermissionFlowPrefs.putLong(context, packageName + "_start_game_time", System
                            .currentTimeMillis());
                } else if (packageName.equalsIgnoreCase("com.epicgames.fortnite")) {
                    PermissionFlowPrefs.putLong(context, packageName + "_start_game_time", System
                            .currentTimeMillis());
                }
            }

            // the flag is set only when the other game has no flag and this one was not closed
            if ("com.epicgames.fortnite".equalsIgnoreCase(packageName) && SupplyManager.getInstance().isAnyLocked(packageName)) {
                // Example: a launch of the second game with one locked supply group, the first
                // game's flag false and "<package>_key_close" false sets the flag named by the
                // package to true; any of those reversed leaves it unchanged.
                if (
                        !AppPrefs.getKeepAliveFlag("com.tencent.ig", false)
                        && !AppPrefs.getKeepAliveFlag(packageName + "_key_close", false)) {
                    AppPrefs.setKeepAliveFlag(packageName, true);
                }
            } else if ("com.tencent.ig".equalsIgnoreCase(packageName) && SupplyManager.getInstance().isAnyLocked(packageName)) {
                if (
                        !AppPrefs.getKeepAliveFlag("com.epicgames.fortnite", false)
                        && !AppPrefs.getKeepAliveFlag(packageName + "_key_close", false)) {
                    AppPrefs.setKeepAliveFlag(packageName, true);
                }
            }
        }
    }


}
