/*
 * Downloads the voice broadcast config on an IntentService worker thread. When its version exceeds
 * the stored one, it clears the voice data, type and package tables before saving the new set. The
 * stored version is updated only after saving succeeds, so a run that throws is retried next time.
 */
package com.garsario.data.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.util.DataBaseUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.PermissionFlowPrefs;

import org.json.JSONObject;

public class LoadVoiceMusicDataService extends IntentService {

    public LoadVoiceMusicDataService() {
        super("loadVoiceMusicDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        handleLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleLoad() {
        try {
            loadVoiceMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    private void loadVoiceMusic() {
        String url = "http://cfg.config.example/json?pid=900106&filename=bigfoo_broasdcast2_0";
        JSONObject json = DataBaseUtils.fetchJson(url);
        if (json == null) {
            return;
        }
        // optInt returns 0 for a missing version, still above the default of -1. A stored 2 and a
        // remote 2 mean no change.
        int version = json.optInt("version");
        int curVersion = PermissionFlowPrefs.getInt(BaseApplication.getInstance(), "db_voice_version", -1);
        if (version > curVersion) {
            // All three tables are cleared first, so no rows from the old version remain alongside
            // the new data.
            AppDatabase.getInstance().voiceDataDao().clear();
            AppDatabase.getInstance().voiceTypeDao().clear();
            AppDatabase.getInstance().voicePackageDao().clearAll();
            DataBaseUtils.saveVoiceData(json);
            PermissionFlowPrefs.putInt(BaseApplication.getInstance(), "db_voice_version", version);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
