package com.oz.keepalive.launch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oz.config.AppPrefs;
import com.oz.keepalive.GameDeamonService;
import com.oz.keepalive.ReviveInfo;
import com.oz.keepalive.UIDeamonService;
import com.oz.keepalive.WorkDeamonService;
import com.oz.keepalive.utils.KeepAliveJobScheduler;
import com.oz.permission.device.PermissionChecker;

import material.com.base.app.AppDelegate;
import material.com.base.app.BaseApplication;
import material.com.base.util.FileLogUtils;

public class ServiceLauncher extends AppDelegate {

    public static int maxActivateCount = 3;

    private KeepAliveJobScheduler jobScheduler;
    public static String TAG = "ALive";

    public ServiceLauncher(BaseApplication application) {
        super(application);
    }

    public static void stopMusic() {
        stopServices(BaseApplication.getInstance());
    }

    public static void startMusic() {
        startServices(BaseApplication.getInstance());
    }

    public static void autoStartMusic() {
        startAutoServices(BaseApplication.getInstance());
    }

    public static void autoStopMusic() {
        stopAutoServices(BaseApplication.getInstance());
    }

    public static void startSinglePixel() {
        if (!PermissionChecker.hasUsageAccess(BaseApplication.getInstance())) {
            return;
        }
        startSinglePixelServices(BaseApplication.getInstance());
    }

    static void stopServices(Context context) {
        Intent intent = new Intent("stop_music");
        intent.setClass(context, WorkDeamonService.class);
        context.stopService(intent);
        intent = new Intent("stop_music");
        intent.setClass(context, GameDeamonService.class);
        context.stopService(intent);
    }

    static void startServices(Context context) {
        Intent intent = new Intent(context, WorkDeamonService.class);
        intent.setAction("start_music");
        context.startService(intent);
        intent = new Intent(context, GameDeamonService.class);
        intent.setAction("start_music");
        context.startService(intent);
    }

    static void stopAutoServices(Context context) {
        Intent intent = new Intent("auto_stop_music");
        intent.setClass(context, WorkDeamonService.class);
        context.stopService(intent);
    }

    static void startAutoServices(Context context) {
        Intent intent = new Intent(context, WorkDeamonService.class);
        intent.setAction("auto_start_music");
        context.startService(intent);
    }

    public static void startSinglePixelServices(Context context) {
        FileLogUtils.log(TAG, "start single pixel service");
        try {
            Intent intent = new Intent(context, WorkDeamonService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent(context, UIDeamonService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent(context, GameDeamonService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isActivateLimitReached(ReviveInfo reviveInfo) {
        Log.d("BaseApplication", " 已拉活次数：：" + reviveInfo.reviveCount);
        return reviveInfo.reviveCount >= maxActivateCount;
    }

    public void runKeepAlive(Runnable runnable) {
        ReviveInfo reviveInfo = ReviveInfo.fromJson(AppPrefs.getReviveInfo());

        if (reviveInfo.initPid <= 0) {
            AppPrefs.saveHeartTime();
            reviveInfo.initPid = android.os.Process.myPid();
            reviveInfo.reviveCount = 0;
        } else {
            if (!isActivateLimitReached(reviveInfo)) {
                reviveInfo.reviveCount++;
            }
        }
        try {
            reviveInfo.lastPid = android.os.Process.myPid();
            runnable.run();
            AppPrefs.setAppId(android.os.Process.myPid());

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPrefs.setReviveInfo(reviveInfo.toJson());
        initJobScheduler();
    }

    private void initJobScheduler(){
        jobScheduler=KeepAliveJobScheduler.getInstance(BaseApplication.getInstance());
        jobScheduler.schedule();
    }

    @Override
    public void init() {
        KeepAliveJobScheduler.getInstance(BaseApplication.getInstance()).cancel();
    }
}
