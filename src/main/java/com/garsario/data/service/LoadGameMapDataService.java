/*
 * Refreshes per-game supply map data from two remote JSON configs on an IntentService worker
 * thread. A game's stored supplies and groups are replaced when the app version changed since the
 * last run. The second game is also refreshed when DataBaseUtils reports a newer map version. A
 * config that fails to load triggers an error report with the HTTP status or a no-net marker.
 * Afterwards the database map version and the current app version are stored for the next
 * comparison.
 */
package com.garsario.data.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.HttpUtil;
import com.garsario.data.util.DataBaseUtils;
import com.oz.report.ReportFacade;

import java.util.HashMap;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInfo;
import material.com.base.util.NetworkUtils;
import material.com.base.util.PreferenceUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadGameMapDataService extends IntentService {
    /**
     * Used only as the file names in error reports.
     */
    private String pubgSupplyFile = "supply_pubg";
    private String fortniteSupplyFile = "supply_fortnite";

    public LoadGameMapDataService() {
        super("loadGameMapDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        handleLoad();
    }

    private void handleLoad() {
        try {
            loadMaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMaps() {
        // Both configs are fetched before any comparison, and a null result means the fetch
        // failed.
        JSONObject fortniteJson = DataBaseUtils.fetchJson("http://cfg.config.example/json?pid=900106&filename=supply_fortnite");
        JSONObject pubgJson = DataBaseUtils.fetchJson("http://cfg.config.example/json?pid=900106&filename=supply_pubg");
        // Defaults to "0", which differs from the real version name, so a first run counts as a
        // version change.
        String curVersion = PreferenceUtils.get(BaseApplication.getInstance(), "app_version", "0");
        String newVersion = AppInfo.getVersionName(BaseApplication.getInstance());
        if (fortniteJson != null) {
            // The package's supplies and groups are deleted before loadMapData inserts the new
            // set.
            if (!newVersion.equalsIgnoreCase(curVersion)) {
                AppDatabase.getInstance().supplyDao().deleteSuppliesByPkg("com.epicgames.fortnite");
                AppDatabase.getInstance().supplyDao().deleteGroupsByPkg("com.epicgames.fortnite");
                DataBaseUtils.loadMapData(fortniteJson);
            }
        } else {
            reportConfigError(fortniteSupplyFile, "http://cfg.config.example/json?pid=900106&filename=supply_fortnite");
        }
        if (pubgJson != null) {
            boolean needUpdateMap = false;
            try {
                // Only the first entry of the map array is checked. A missing array or entry is
                // caught and counts as no update.
                needUpdateMap = DataBaseUtils.isMapVersionNewer(pubgJson.optJSONArray("map").getJSONObject(0));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            if (!newVersion.equalsIgnoreCase(curVersion)
                    || needUpdateMap) {
                AppDatabase.getInstance().supplyDao().deleteSuppliesByPkg("com.tencent.ig");
                AppDatabase.getInstance().supplyDao().deleteGroupsByPkg("com.tencent.ig");
                DataBaseUtils.loadMapData(pubgJson);
            }
        } else {
            reportConfigError(pubgSupplyFile, "http://cfg.config.example/json?pid=900106&filename=supply_pubg");
        }

        // Written even when a fetch failed, so the next run compares against this version.
        PreferenceUtils.put(BaseApplication.getInstance(), "db_map_version", DataBaseUtils.getVersion());
        PreferenceUtils.put(BaseApplication.getContext(), "app_version", newVersion);
    }

    /**
     * Reports a remote config file that could not be loaded.
     */
    private void reportConfigError(String fileName, String url) {
        // Re-requests the URL to capture why it failed; a null response is reported as code 0 with
        // "no net".
        Response response = HttpUtil.getResponse(url, null);
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("file_name", fileName);
        params.put("url", url);
        params.put("net", String.valueOf(NetworkUtils.getNetworkType(BaseApplication.getInstance())));

        if (response == null) {
            params.put("err_code", "0");
            params.put("err_msg", "no net");
        } else {
            params.put("err_code", String.valueOf(response.code()));
            params.put("err_msg", response.message());
            // Closed here because only the status code and message are used.
            response.close();
        }

        ReportFacade.reportWithParams("main_remote_cfg_error", params);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
