/*
 * Receives intents that report how a permission step ended and forwards them to the shared
 * PermissionFlow singleton. A "permission_flow_done" action finishes the current step, as granted
 * when the "type" extra is 1 and as not granted otherwise; a "go" action asks the flow to process
 * its next item. Null intents and other actions are only logged or ignored.
 */
package com.oz.screencapture.permission.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.oz.screencapture.permission.PermissionFlow;

public class InGamePermissionFlowService extends Service {
    static final String TAG = InGamePermissionFlowService.class.getName();
    private PermissionFlow flowManager = PermissionFlow.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.i("%s===%s", TAG, "onStartCommand: " + action);
            if ("permission_flow_done".equals(action)) {
                // A missing "type" extra reads as -1, which takes the not-granted path and
                // finishes the current step with false.
                int type = intent.getIntExtra("type", -1);
                boolean isGranted = type == 1;

                if (isGranted) {
                    flowManager.finishCurrent(true);
                } else {
                    boolean pass = true;
                    // type -2 only continues when the named permission is part of the flow
                    if (type == -2) {
                        String permissionName = intent.getStringExtra("permission_name");
                        // A null name is looked up as the empty string; when no flow item is
                        // registered under the name, the current step is left unfinished.
                        pass = PermissionFlow.getInstance().itemsByName.get(permissionName == null ? "" : permissionName)
                                != null;
                    }
                    if (pass) {
                        flowManager.finishCurrent(false);
                    }
                }
            } else if ("go".equals(action)) {
                PermissionFlow.getInstance().processNext();
            }
        }
        // The system will not recreate this service after killing it, so no null-intent restart
        // reaches this method.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service with intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
}
