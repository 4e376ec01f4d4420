package com.oz.permission.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.oz.permission.PermissionFlowManager;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.manager.PermissionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the flow screens report: "permission_flow_done" (extras "type": 1 granted, -1/-2/-10 not,
 * and "permission_name") ends the current step, "permission_flow_cancel" ends the flow. While a
 * screen waits in the system settings, "permission_overlayer_check" and "permission_usage_check"
 * poll the permission (their "_stop" forms end the polling); a grant is posted as
 * RequestState(permission, 1) and ends that step.
 */
public class PermissionFlowService extends Service {

    static final long CHECK_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> checks = new HashMap<>();
    private final PermissionFlowManager flowManager = PermissionFlowManager.getInstance();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String name = intent.getStringExtra("permission_name");
            switch (intent.getAction()) {
                case "permission_flow_done":
                    if (flowManager.isCurrent(name)) {
                        flowManager.finishCurrent(intent.getIntExtra("type", -1) == 1);
                    }
                    break;
                case "permission_flow_cancel":
                    flowManager.cancel();
                    break;
                case "permission_overlayer_check":
                    startCheck("overlay", name);
                    break;
                case "permission_overlayer_check_stop":
                    stopCheck("overlay");
                    break;
                case "permission_usage_check":
                    startCheck("usage", name);
                    break;
                case "permission_usage_check_stop":
                    stopCheck("usage");
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    private void startCheck(final String permission, final String name) {
        stopCheck(permission);
        Runnable check = new Runnable() {
            @Override
            public void run() {
                if (!isGranted(permission)) {
                    handler.postDelayed(this, CHECK_INTERVAL);
                    return;
                }
                checks.remove(permission);
                PermissionManager.getInstance().getStateLiveData()
                        .setValue(new PermissionManager.RequestState(permission, 1));
                if (flowManager.isCurrent(name)) {
                    flowManager.finishCurrent(true);
                }
            }
        };
        checks.put(permission, check);
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    private void stopCheck(String permission) {
        Runnable check = checks.remove(permission);
        if (check != null) {
            handler.removeCallbacks(check);
        }
    }

    private boolean isGranted(String permission) {
        if ("overlay".equals(permission)) {
            return PermissionManager.getInstance().checkOverlayPermission();
        }
        return PermissionChecker.hasUsageAccess(this);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
