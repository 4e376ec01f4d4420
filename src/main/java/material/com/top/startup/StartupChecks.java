package material.com.top.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.garsario.data.service.LoadGameMapDataService;
import com.garsario.data.service.LoadMusicDataService;
import com.garsario.data.service.LoadVoiceMusicDataService;
import com.garsario.data.util.DataBaseUtils;

import org.json.JSONObject;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInfo;
import material.com.base.util.FileLogUtils;
import material.com.base.util.PrefStore;
import material.com.base.util.TaskExecutor;

/**
 * Checks run once per process start, off the main thread: records in the file log which version
 * started and whether the overlay permission that the in-game features need is still held, lets
 * the loaders check the config server for new supply maps, music and voice packs, and fetches the
 * home cards and share texts that BigfootConfig reads (a failed fetch keeps what is stored).
 */
public class StartupChecks {
    private static final String TAG = "StartupChecks";

    public static void runChecks() {
        final Context context = BaseApplication.getContext();
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        FileLogUtils.write(TAG, "version " + AppInfo.getVersionName(context) + ", overlay permission " + overlay);
        context.startService(new Intent(context, LoadGameMapDataService.class));
        LoadMusicDataService.start(context);
        context.startService(new Intent(context, LoadVoiceMusicDataService.class));
        // its own task, so the process setup that follows the checks does not wait for the network
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject config = DataBaseUtils.fetchJson("http://cfg.config.example/json?pid=900106&filename=bigfoot_config");
                if (config != null) {
                    PrefStore.putString(context, "appsp", "key_bigfoot_config", config.toString());
                }
            }
        });
    }
}
