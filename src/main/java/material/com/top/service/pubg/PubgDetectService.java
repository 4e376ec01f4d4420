/*
 * An IntentService whose worker thread polls the foreground app every 1500 ms. When the game's
 * package newly comes to the front, it shows a tip dialog, provided the guard service is not
 * running and the dialog limits allow it. Each tip is recorded in PubgDialogStats before the
 * activity starts, so the limits see it on the next check. The loop ends only after a tip is shown
 * while the test_using experiment is in bucket A; otherwise it keeps polling.
 */
package material.com.top.service.pubg;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garsario.data.config.AbTestConfig;
import com.oz.keepalive.strategy.KeepAliveStrategy;
import com.oz.keepalive.utils.ForegroundAppDetector;

import java.util.List;

public class PubgDetectService extends IntentService {
    /**
     * Fixed once, when this class is first loaded; PubgDetectLauncher.init has to run before that
     * for the debug package to apply.
     */
    public static final String pubgPackageName = PubgDetectLauncher.isDebugEnabled() ? "cn.jzvd.demo" : "com.tencent.ig";
    /**
     * Starts as null, so the first non-empty foreground package always counts as a change.
     */
    private String lastPackage;
    private PubgDetectChecks checker;

    public PubgDetectService() {
        super("PubgDetectService");
        // Created in the constructor, before the service has a base context. The stats object that
        // the checks build later asks this service for its application context, which works
        // because that happens only while polling.
        checker = new PubgDetectChecks(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PubgDetectService.class);
        intent.setAction(PubgDetectService.class.getName() + ".action_detect_pubg");
        context.startService(intent);
        PubgLog.log("start PubgDetectService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        PubgLog.logFormatted(" PubgDetectService intent: %s", intent);

        // A null intent, or an intent with any other action, is logged and otherwise ignored.
        if (intent != null && (PubgDetectService.class.getName() + ".action_detect_pubg").equals(intent.getAction())) {
            runDetection();
            return;
        }
    }

    private void runDetection() {
        PubgLog.log("start detectPubg");
        while (true) {
            String ret = ForegroundAppDetector.getInstance().getForegroundPackage(this);
            PubgLog.logFormatted("detectPubg packagename %s ", ret);
            // Only a change of foreground package triggers the checks. If the game stays in front
            // for several polls, only the first of them can show a tip, and another app must come
            // forward before the game can trigger one again.
            if (!TextUtils.isEmpty(ret) && !ret.equals(lastPackage)) {
                lastPackage = ret;
                boolean isRunning = isGameGuardRunning(this);
                PubgLog.logFormatted("detectPubg GameGuardService isRunning %s", isRunning);
                boolean isPubg = pubgPackageName.equals(ret);
                PubgLog.logFormatted("detectPubg isPubg %s", isPubg);
                boolean canShow = canShowTip();
                PubgLog.logFormatted("canShow %s", canShow);
                if (!isRunning && isPubg && canShow) {
                    //显示小提示对话框；若 test_using 实验为A，则不再检测直接退出
                    showTipDialog();
                    // An absent tag counts as A here, so with no experiment data the service stops
                    // after the first tip.
                    if (isTestBucketA()) {
                        break;
                    }
                }
                sleepBriefly();
            } else {
                sleepBriefly();
            }
        }
    }

    /**
     * 判断 test_using abtest 是否为A
     */
    private boolean isTestBucketA() {
        String hit = AbTestConfig.getInstance().getTagForCampaign("test_using");
        return hit == null || "A".equalsIgnoreCase(hit);
    }

    /**
     * An interrupt is only printed, and the loop carries on polling.
     */
    private void sleepBriefly() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void showTipDialog() {
        new PubgDialogStats(this).recordDialogShown();
        PubgTipDialogActivity.launch(this);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Compares class names against the running services; any exception, or no match, gives
        // false.
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : serviceList) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isGameGuardRunning(Context context) {
        // Named rather than referenced, as the other callers address the guard service.
        return KeepAliveStrategy.isServiceRunning(context, "com.oz.screencapture.GameGuardService");
    }

    private boolean canShowTip() {
        // Only the dialog-limit checks run here; permission and online config are not rechecked
        // during polling.
        return checker != null && checker.buildContextChecks().check().isSuccess();
    }
}
