/*
 * Handles a tap on the keep-alive notification body. When the broadcast's keep_alive_key extra
 * equals keep_alive_value, it opens the activity named by the stored app_pkg and app_mainact
 * values, then calls KeepAliveStrategy.onCloseNotification. Any other value does nothing.
 */
package com.oz.keepalive.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oz.config.AppPrefs;
import com.oz.keepalive.strategy.KeepAliveStrategy;

/**
 * 前台service的通知监听，作为保活的一部分
 */
public class NotificationReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("keep_alive_key");
        switch (key) {
            case "keep_alive_value":
                launchMainActivity(context);
                // Runs after the launch attempt whether or not the activity started, because
                // launch failures are caught inside launchMainActivity.
                KeepAliveStrategy.onCloseNotification(context);
                break;
        }
    }

    private void launchMainActivity(Context context) {
        String pkg = AppPrefs.getGameValue("app_pkg");
        String mainAct = AppPrefs.getGameValue("app_mainact");
        try {
            ComponentName cn = new ComponentName(pkg, mainAct);
            Intent intent = new Intent();
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            context.startActivity(intent);
        } catch (Exception e) {
            // A missing or invalid stored component is only logged, so the receiver carries on.
            Log.w("NotificationReceive", "launch main activity failed: " + pkg + "/" + mainAct, e);
        }
    }

}
