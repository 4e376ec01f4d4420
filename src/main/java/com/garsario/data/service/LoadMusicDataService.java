/*
 * Downloads the music config on an IntentService worker thread and replaces all stored music rows
 * when its version is higher than the stored one. start() launches it, and any exception is
 * logged, leaving the stored version unchanged.
 */
package com.garsario.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.util.DataBaseUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.PermissionFlowPrefs;

import org.json.JSONObject;

public class LoadMusicDataService extends IntentService {

    public LoadMusicDataService() {
        super("loadMusicDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        handleLoad();
    }


    private void handleLoad() {
        try {
            loadMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, LoadMusicDataService.class);
        context.startService(intent);
    }


    private void loadMusic() {

        String url = "http://cfg.config.example/json?pid=900106&filename=gamera_video_music";
        JSONObject json = DataBaseUtils.fetchJson(url);

        if (json == null) {
            return;
        }
        // A missing version reads as 0, which still beats the default of -1. With a stored 3, a
        // remote 4 triggers a reload and a remote 3 does not.
        int version = json.optInt("version");
        int storedVersion = PermissionFlowPrefs.getInt(BaseApplication.getInstance(), "db_music_version", -1);
        if (version > storedVersion) {
            AppDatabase.getInstance().musicDao().deleteAllMusics();
            DataBaseUtils.saveMusicInfos(json);
            // Stored last, so if saving throws, the old version remains and the next run retries.
            PermissionFlowPrefs.putInt(BaseApplication.getInstance(), "db_music_version", version);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
