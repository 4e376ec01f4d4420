/*
 * Brings the saved-games database in line with the installed apps, on a background thread started
 * from onCreate, then stops the service. Installed non-system apps are matched against the
 * top-games table. Matches not yet saved are inserted, and saved rows whose package is gone are
 * deleted. The resulting database list is then pushed to GameDetectManager's LiveData on the main
 * thread and cached as text in preferences. Preferences also record whether first initialization
 * has finished and the installed-app count from the last run.
 */
package com.garsario.data.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.TopGameEntity;
import com.garsario.data.manager.GameDetectManager;
import com.garsario.data.util.DataBaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.app.BaseApplication;
import material.com.base.util.PreferenceUtils;

public class LoadGameDataService extends Service {

    /**
     * Used in two stages: first the top-game matches to insert, then replaced by the full database
     * list.
     */
    private List<SaveGameEntity> savedGames;
    private boolean firstInit;
    /**
     * Bound to the main looper so the LiveData setValue call runs on the main thread.
     */
    private Handler handler;

    public LoadGameDataService() {
        savedGames = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Read before loading starts and cleared to false only after a load finishes without
        // throwing.
        firstInit = PreferenceUtils.get(getApplicationContext(), "key_first_init_data", true);
        // PackageManager and database queries run on this thread rather than the main thread.
        new LoadThread().start();
    }

    public class LoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            loadGames();
        }
    }

    private void loadGames() {
        try {
            // Only non-system apps come back here; they are keyed by package name below.
            List<SaveGameEntity> apps = loadInstalledGames(getApplicationContext());
            List<String> pkgNames = new ArrayList<>();
            int appNum = PreferenceUtils.get(getApplicationContext(), "app_num", 0);
            // Initial capacity 1 only; the map grows as needed, and a duplicate package name keeps
            // the last entry.
            Map<String, SaveGameEntity> all = new HashMap<>(1);
            for (SaveGameEntity entity : apps) {
                all.put(entity.getPackageName(), entity);
                pkgNames.add(entity.packageName);
            }

            // Saved rows whose package is no longer installed are deleted one at a time.
            List<SaveGameEntity> delApps = AppDatabase.getInstance().saveGameDao().getSaveGamesNotIn(pkgNames);
            for(SaveGameEntity delApp : delApps) {
               AppDatabase.getInstance().saveGameDao().delete(delApp);
            }
            // Only installed apps that also appear in the top-games table become candidates. With
            // installed A, B, C and top games B, C, D, the candidates are B and C.
            List<TopGameEntity> topGames = AppDatabase.getInstance().topGameDao().getByPackages(pkgNames);
            Map<String, SaveGameEntity> topGameMap = new HashMap<>(1);
            for (TopGameEntity games : topGames) {
                SaveGameEntity cur = all.get(games.pkg);
                if (cur != null) {
                    savedGames.add(cur);
                    topGameMap.put(cur.packageName, cur);
                }
            }
            // The candidate list is written here, before already-saved entries are removed from
            // it.
            PreferenceUtils.put(getApplicationContext(), "all_app_list", savedGames);
            List<SaveGameEntity> savedDbGames = AppDatabase.getInstance().saveGameDao().getAllSaveGames();
            // Removes candidates that already exist in the database, so only new games are
            // inserted. Removal works because topGameMap and savedGames hold the same objects.
            for (SaveGameEntity dbItem : savedDbGames) {
                SaveGameEntity newSavedItem = topGameMap.get(dbItem.packageName);
                if (newSavedItem != null) {
                    savedGames.remove(newSavedItem);
                }
            }
            // Acts only when the database held no saved games.
            ensureDefaultGames(savedDbGames, topGameMap);
            AppDatabase.getInstance().saveGameDao().insertSaveGames(savedGames);
            // Re-reads the table so the published list includes older rows as well as the new
            // inserts.
            savedGames = AppDatabase.getInstance().saveGameDao().getAllSaveGames();
            saveGameList(savedGames);
            // If the installed-app count differs from the last run, say 40 stored and 41 now, the
            // all_app_list entry just written is removed.
            if (appNum != pkgNames.size()) {
                PreferenceUtils.remove(getApplicationContext(), "all_app_list");
            }
            //初始化数据成功的标志
            if (firstInit) {
                PreferenceUtils.put(getApplicationContext(), "key_first_init_data", false);
            }
            PreferenceUtils.put(getApplicationContext(), "app_num", pkgNames.size());
        } catch (Throwable throwable) {
            // On any failure the current list is still published, and it may be the partial
            // candidate list.
            saveGameList(savedGames);
            throwable.printStackTrace();
        }
        // Reached whether or not the load succeeded.
        stopSelf();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadGameDataService.class);
        context.startService(intent);
    }

    /**
     * Returns null for a null context. Otherwise lists installed packages with their label,
     * package name and first-install time.
     */
    private static List<SaveGameEntity> loadInstalledGames(Context context) {
        if (context == null) {
            return null;
        }
        List<SaveGameEntity> apps = new ArrayList<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            SaveGameEntity app = new SaveGameEntity();
            app.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            app.packageName = packageInfo.packageName;
            app.installTime = packageInfo.firstInstallTime;
            // Apps carrying FLAG_SYSTEM, including updated system apps, give a non-zero result
            // here and are skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)//非系统应用
            {
                apps.add(app);// 添加至列表中
            }
        }
        return apps;
    }

    /**
     * With an empty database, stamps the current time as last-used and install time on whichever
     * of the two hard-coded packages are among the matches, then passes them to
     * DataBaseUtils.firstSaveGame. Since nothing was removed from savedGames, these stamped
     * objects are the ones inserted next.
     */
    private void ensureDefaultGames(List<SaveGameEntity> dbSavedGames, Map<String, SaveGameEntity> topGames) {
        if (dbSavedGames.size() == 0) {
            List<SaveGameEntity> defaultGames = new ArrayList<>();
            SaveGameEntity pubgEntity = topGames.get("com.tencent.ig");
            if (pubgEntity != null) {
                pubgEntity.lastTime = System.currentTimeMillis();
                pubgEntity.installTime = System.currentTimeMillis();
                defaultGames.add(pubgEntity);
            }
            SaveGameEntity fortniteEntity = topGames.get("com.epicgames.fortnite");
            if (fortniteEntity != null) {
                fortniteEntity.lastTime = System.currentTimeMillis();
                fortniteEntity.installTime = System.currentTimeMillis();
                defaultGames.add(fortniteEntity);
            }
            SaveGameEntity realOne = DataBaseUtils.firstSaveGame(this, defaultGames);
            if (realOne != null) {

                realOne.lastTime = System.currentTimeMillis();
                realOne.installTime = System.currentTimeMillis();

            }
        }
    }

    /**
     * Publishes only when the list's toString differs from the cached text. The comparison runs on
     * the worker thread, while the LiveData update and the cache write are posted to the front of
     * the main queue. The runnable captures the parameter, so reassigning the field later does not
     * affect it.
     */
    private void saveGameList(List<SaveGameEntity> savedGames) {
        String oldListStr = PreferenceUtils.getString(BaseApplication.getInstance(), "key_save_game_list");
        if (!savedGames.toString().equals(oldListStr)) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    GameDetectManager.getInstance().getSaveGameLiveData().setValue(savedGames);
                    PreferenceUtils.put(getApplicationContext(), "key_save_game_list", savedGames.toString());
                }
            });
        }
    }
}
