package com.oz.keepalive.strategy;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.garsario.data.config2.DataConfig;
import com.garsario.data.config.AbTestConfig;
import com.oz.keepalive.GrayService;
import com.oz.keepalive.R;
import com.oz.keepalive.WorkDeamonService;
import com.oz.keepalive.launch.ServiceLauncher;
import com.oz.keepalive.utils.KeepAliveJobScheduler;
import com.oz.keepalive.utils.NotificationHelper;

import java.util.List;

import material.com.base.util.FileLogUtils;
import material.com.base.util.StringUtils;

/**
 * 保活时机点的策略控制
 */

public class KeepAliveStrategy {

    public static String TAG = "ALive";

    public static synchronized void onGameOutScreen(Context context, boolean isScreenOff) {
        if (!isWorkServiceAlive(context)) {
            return;
        }
        sendServiceIntent(context, isScreenOff ? "game_out_screen_off_action" : "game_out_screen_on_action");
    }

    public static synchronized void onTwoMinuteExit(Context context) {
        if (!isWorkServiceAlive(context)) {
            return;
        }
        sendServiceIntent(context, "two_minute_exit_action");
    }

    public static synchronized void onGameIn(Context context) {
        if (!isWorkServiceAlive(context)) {
            return;
        }
        sendServiceIntent(context, "game_in_action");
    }

    public static synchronized void onBootKeepAlive(Context context) {
        if (!isWorkServiceAlive(context)) {
            return;
        }
        sendServiceIntent(context, "keep_alive_boot_action");
    }

    public static synchronized void onCloseNotification(Context context) {
        if (!isWorkServiceAlive(context)) {
            return;
        }
        sendServiceIntent(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "close_notification" : "stop_foreground");
    }

    private static boolean isWorkServiceAlive(Context context) {
        startWorkService(context);
        boolean isAlive = isServiceRunning(context, "com.oz.keepalive.WorkDeamonService");
        if (isAlive) {
            return true;
        }
        return false;
    }

    private static void sendServiceIntent(Context context, String action) {
        if (context == null || StringUtils.isEmpty(action)) {
            return;
        }
        ComponentName cn = new ComponentName(context.getPackageName(), "com.oz.keepalive.WorkDeamonService");
        Intent intent = new Intent(action);
        intent.setComponent(cn);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startWorkService(Context context) {
        Intent intent = new Intent(context, WorkDeamonService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public static void onServiceCreate(Context context, Service runningService) {
        //保活项
        runSinglePixelAbTest(true, false);
        runStartMusicTest();
        runJobSchedulerTest(context);
        startNotificationService(context, runningService);
        runAutoStopMusicTest();
    }

    public static void onResumeRecovery(Context context) {
        runSinglePixelAbTest(false, false);
        runJobSchedulerTest(context);
    }

    public static void onGameOut(Context context, Service runningService, boolean isLockScreen) {
        runSinglePixelAbTest(false, isLockScreen);
        runJobSchedulerTest(context);
        runAutoStartMusicTest();
        if (isLockScreen) {
            runStartMusicTest();
        } else {
            runStopMusicTest();
        }
    }

    public static void onGameInForeground(Context context, Service runningService, boolean isLockScreen) {
        runSinglePixelAbTest(false, isLockScreen);
        runJobSchedulerTest(context);
        runAutoStartMusicTest();
        stopNotificationService(context, runningService);
        if (isLockScreen) {
            runStartMusicTest();
        } else {
            runStopMusicTest();
        }
    }

    /**************************************************** 游戏上保活策略点 *********************************************************/
    //游戏中单像素服务
    private static void runSinglePixelAbTest(boolean isGameIn, boolean isLockScreen) {
        try {
            if (!DataConfig.getInstance().isKeepAliveSinglePixelSwitch()) {
                FileLogUtils.log(TAG, "single pixel remote config is:false");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_pixellock");
        FileLogUtils.log(TAG, "start single pixel lock A/B test tag is:" + for_campaign);
        if (isGameIn) {
            FileLogUtils.log(TAG, "current is game in");
            if (!"B".equalsIgnoreCase(for_campaign)) {
                ServiceLauncher.startSinglePixel();
            }
        } else {
            FileLogUtils.log(TAG, "current is game out");
            if (isLockScreen) {
                FileLogUtils.log(TAG, "current is lock screen");
                ServiceLauncher.startSinglePixel();
            } else {
                FileLogUtils.log(TAG, "current is no lock screen");
                if (!"B".equalsIgnoreCase(for_campaign)) {
                    ServiceLauncher.startSinglePixel();
                }
            }
        }
        String active = AbTestConfig.getInstance().getTagForCampaign("test_active");
        FileLogUtils.log(TAG, "start single pixel active A/B test tag is:" + active);
        if ("B".equalsIgnoreCase(active)) {
            ServiceLauncher.startSinglePixel();
        }
    }

    //空白音乐
    private static void runStartMusicTest() {
        try {
            if (DataConfig.getInstance().isKeepAliveMusicSwitch()) {
                String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_blankmusic");
                FileLogUtils.log(TAG, "start music A/B test tag is:" + for_campaign);
                if ("B".equalsIgnoreCase(for_campaign)) {
                    FileLogUtils.log(TAG, "start play music service");
                    ServiceLauncher.startMusic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void runStopMusicTest() {
        try {
            if (DataConfig.getInstance().isKeepAliveMusicSwitch()) {
                String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_blankmusic");
                FileLogUtils.log(TAG, "start music A/B test tag is:" + for_campaign);
                if ("B".equalsIgnoreCase(for_campaign)) {
                    FileLogUtils.log(TAG, "stop play music service");
                    ServiceLauncher.stopMusic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void runAutoStartMusicTest() {
        try {
            if (DataConfig.getInstance().isKeepAliveOutMusicSwitch()) {
                String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_circularmusic");
                FileLogUtils.log(TAG, "start auto music A/B test tag is:" + for_campaign);
                if ("B".equalsIgnoreCase(for_campaign)) {
                    FileLogUtils.log(TAG, "start play auto music service");
                    ServiceLauncher.autoStartMusic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void runAutoStopMusicTest() {
        try {
            if (DataConfig.getInstance().isKeepAliveOutMusicSwitch()) {
                String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_circularmusic");
                FileLogUtils.log(TAG, "start auto music A/B test tag is:" + for_campaign);
                if ("B".equalsIgnoreCase(for_campaign)) {
                    FileLogUtils.log(TAG, "stop play auto music service");
                    ServiceLauncher.autoStopMusic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //JobScheduler轮询服务
    private static void runJobSchedulerTest(Context context) {
        try {
            if (!DataConfig.getInstance().isKeepAliveJobSchedulerSwitch()) {
                FileLogUtils.log(TAG, "job scheduler remote config is:false");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_jobschduel");
        FileLogUtils.log(TAG, "start job scheduler A/B test tag is:" + for_campaign);
        if ("B".equalsIgnoreCase(for_campaign)) {
            FileLogUtils.log(TAG, "start job scheduler service");
            KeepAliveJobScheduler.getInstance(context).schedule();
        }
    }

    //前台服务
    private static void startNotificationService(Context context, Service runningService) {
        if (context == null || runningService == null) {
            return;
        }
        try {
            if (!DataConfig.getInstance().isKeepAliveNotificationSwitch()) {
                FileLogUtils.log(TAG, "notification remote config is:false");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_notification");
        FileLogUtils.log(TAG, "start notification A/B test tag is:" + for_campaign);
        if ("B".equalsIgnoreCase(for_campaign)) {
            FileLogUtils.log(TAG, "start notification service");
            try {
                NotificationHelper notificationHelper = new NotificationHelper(context);
                Notification notification = notificationHelper.
                        buildNotification(context.getResources().getString(R.string.recording_hotkey_title),
                                context.getResources().getString(R.string.recording_hotkey_subtitle));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notification != null) {
                    runningService.startForeground(1000, notification);
                } else if (notification != null) {
                    runningService.startForeground(1000, notification);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(context, GrayService.class);
                        runningService.startForegroundService(intent);
                    } else {
                        Intent intent = new Intent(context, GrayService.class);
                        context.startService(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopNotificationService(Context context, Service runningService) {
        if (context == null || runningService == null) {
            return;
        }
        try {
            if (!DataConfig.getInstance().isKeepAliveNotificationSwitch()) {
                FileLogUtils.log(TAG, "notification remote config is:false");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String for_campaign = AbTestConfig.getInstance().getTagForCampaign("test_notification");
        FileLogUtils.log(TAG, "start notification A/B test tag is:" + for_campaign);
        if ("B".equalsIgnoreCase(for_campaign)) {
            FileLogUtils.log(TAG, "stop notification service");
            try {
                runningService.stopForeground(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper notificationHelper = new NotificationHelper(context);
                    notificationHelper.deleteChannel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务运行中（API 26 以下始终返回 true）
     *
     * @param context
     * @param serviceClassName 完全类名
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (!(services.size() > 0)) {
                return false;
            }
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
