/*
 * Wraps Firebase Remote Config in a lazily created singleton that exposes typed settings for
 * uploads, keep-alive switches, crosshair defaults and game reports. The constructor turns
 * developer mode off and loads default values from an XML resource, so every getter returns a
 * value even before any fetch. fetchConfig asks the service for fresh values and activates them
 * only when the fetch succeeds. The getters read whichever values are active at the time of the
 * call, so a getter called before a successful fetch returns the XML default. Fetched values do
 * not reach the getters until the asynchronous fetch completes.
 */
package com.garsario.data.config2;

import android.support.annotation.NonNull;
import android.util.Log;

import com.garsario.data.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class DataConfig {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly constructed
     * object.
     */
    private static volatile DataConfig instance;
    private FirebaseRemoteConfig remoteConfig;

    public static DataConfig getInstance() {
        if (instance == null) {
            synchronized (DataConfig.class) {
                if (instance == null) {
                    instance = new DataConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Private constructor.
     */
    private DataConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Because this is false, fetchConfig keeps its 60-second cache instead of switching to 0.
        boolean developerMode = false;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(developerMode)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // Without these defaults, a getter for a key missing from both sources would return the
        // library's empty value, for example 0 or false.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void fetchConfig() {
        // In seconds: a fetch within 60 seconds of the last successful one reuses cached values
        // instead of contacting the server; 0 would always contact it.
        long cacheExpiration = 60;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Returns at once; the listener runs later, so values read right after this call are still
        // the old ones.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("RemoteConfig", "Fetch Succeeded");
                    // Only this call makes fetched values visible to the getters; on failure the
                    // previously active values or the defaults stay in use.
                    remoteConfig.activateFetched();
                } else {
                    Log.d("RemoteConfig", "Fetch Failed");
                }
            }
        });
    }

    public long getFirstStartWaitTime() {
        return remoteConfig.getLong("first_start_wait_time");
    }

    public long getFirstStartIntervals() {
        return remoteConfig.getLong("first_start_intervals");
    }

    public long getFirstStartMaxUpload() {
        return remoteConfig.getLong("first_start_max_upload");
    }

    /**
     * The value is stored as a string and parsed as a decimal int, so "3" gives 3 and a
     * non-numeric string throws NumberFormatException; the same holds for the color and size
     * getters below.
     */
    public int getCrosshairSkin() {
        return Integer.parseInt(remoteConfig.getString("crosshair_skin"));
    }

    public int getCrosshairColor(){
        return Integer.parseInt(remoteConfig.getString("crosshair_color"));
    }

    public int getCrosshairSize(){
        return Integer.parseInt(remoteConfig.getString("crosshair_size"));
    }

    public boolean isRawKillNumUpload(){
        return remoteConfig.getBoolean("raw_kill_num_upload");
    }

    public boolean isSwitchPubgDetectorTip() {
        return remoteConfig.getBoolean("switch_pubg_detector_tip");
    }

    public boolean isKeepAliveSinglePixelSwitch() {
        return remoteConfig.getBoolean("keep_alive_single_pixel_switch");
    }

    public boolean isKeepAliveJobSchedulerSwitch() {
        return remoteConfig.getBoolean("keep_alive_job_scheduler_switch");
    }

    public boolean isKeepAliveMusicSwitch() {
        return remoteConfig.getBoolean("keep_alive_music_switch");
    }

    public boolean isKeepAliveOutMusicSwitch() {
        return remoteConfig.getBoolean("keep_alive_out_music_switch");
    }

    public boolean isKeepAliveNotificationSwitch() {
        return remoteConfig.getBoolean("keep_alive_notification_switch");
    }

    public long getPerformanceDataReportTime() {
        return remoteConfig.getLong("performance_data_report_time");
    }

    public boolean isMainPubgKillNumPosArgSwitch() {
        return remoteConfig.getBoolean("main_pubg_kill_num_pos_arg_switch");
    }

    public boolean isMainPubgEndReportSwitch() {
        return remoteConfig.getBoolean("main_pubg_end_report_switch");
    }

    /**
     * Read as a long; the unit is whatever the remote value uses, because no conversion happens
     * here.
     */
    public long getMainPubgEndReportFrec() {
        return remoteConfig.getLong("main_pubg_end_report_frec");
    }

    public long getMainPubgEndReportMaxcount() {
        return remoteConfig.getLong("main_pubg_end_report_maxcount");
    }

    public boolean isMainPubgSmallmapPosSvcSwitch() {
        return remoteConfig.getBoolean("main_pubg_smallmap_pos_svc_switch");
    }
}
