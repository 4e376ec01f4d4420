/*
 * Keeps a wrapped Service in or out of foreground state according to the action of each start
 * command. handleCommand first posts the foreground notification, built by NotificationHelper, on
 * O and above. It then usually drops foreground status again and forwards to the matching
 * KeepAliveStrategy callback. The stop_foreground and close_notification actions instead hand off
 * to KeepAliveStrategy.stopNotificationService without leaving foreground here. The notification
 * id 1000 is shared by startForeground and both cancel paths, so all of them must use the same
 * value.
 */
package com.oz.keepalive.strategy.foreground;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oz.keepalive.R;
import com.oz.keepalive.strategy.KeepAliveStrategy;
import com.oz.keepalive.utils.NotificationHelper;

import material.com.base.util.FileLogUtils;

public class ForegroundKeepAlive {

    Service service;
    public ForegroundKeepAlive(Service service){
        this.service = service;
    }

    public static String TAG = "ALive";

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Uses the same id that startForegroundNotification passes to startForeground, so this
            // removes that notification.
            nm.cancel(1000); // Cancel the persistent notification.
        }
    }

    private void stopForegroundNotification() {
        // On API 18 and above the notification is cancelled explicitly, and then
        // stopForeground(true) drops foreground state and removes it as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1000);
        }
        service.stopForeground(true);
    }


    /**
     * Every path returns START_STICKY, so the system may recreate the service after killing it;
     * such a restart can deliver a null intent, which the first check below handles.
     */
    public int handleCommand(Intent intent, int flags, int startId) {
        // Foreground is entered before the action is read, so on O and above the notification is
        // posted for each command, even when the branch below drops it at once.
        startForegroundNotification();
        // A null intent or an intent without an action only leaves foreground; no strategy
        // callback runs.
        if (intent == null || intent.getAction() == null) {
            stopForegroundNotification();
        } else {
            String action = intent.getAction();
            if (action.equals("game_in_action")) {
                FileLogUtils.log(TAG, "game in alive action");
                //游戏中清理前台，启动保活
                stopForegroundNotification();
                KeepAliveStrategy.onServiceCreate(service.getApplicationContext(), service);
            } else if (action.equals("game_out_screen_on_action")) {
                FileLogUtils.log(TAG, "game out screen on alive action");
                stopForegroundNotification();
                // The final argument tells onGameOut whether the screen is off: false here, true
                // in the next branch.
                KeepAliveStrategy.onGameOut(service.getApplicationContext(), service, false);
            } else if (action.equals("game_out_screen_off_action")) {
                FileLogUtils.log(TAG, "game out screen off alive action");
                stopForegroundNotification();
                KeepAliveStrategy.onGameOut(service.getApplicationContext(), service, true);
            } else if(action.equals("two_minute_exit_action")){
                FileLogUtils.log(TAG, "two minute exit action");
                stopForegroundNotification();
                KeepAliveStrategy.onGameInForeground(service.getApplicationContext(), service, true);
            } else if(action.equals("keep_alive_boot_action")){
                FileLogUtils.log(TAG, "boot action");
                stopForegroundNotification();
                KeepAliveStrategy.onResumeRecovery(service.getApplicationContext());
            } else if(action.equals("stop_foreground")
                    && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                // Reached only on M and above; on older releases this action falls through to the
                // final else and just leaves foreground. NotificationHelper sends this action from
                // the close button below O.
                FileLogUtils.log(TAG, "stop foreground action");
                KeepAliveStrategy.stopNotificationService(service.getApplicationContext(), service);
            } else if(action.equals("close_notification")
                    && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                // Reached only on O and above, which matches the release check NotificationHelper
                // uses when it picks this action for the close button.
                FileLogUtils.log(TAG, "close notification action");
                KeepAliveStrategy.stopNotificationService(service.getApplicationContext(), service);
            } else {
                // Any unrecognised action only drops foreground state.
                stopForegroundNotification();
            }
        }
        return Service.START_STICKY;
    }


    /**
     * 开启前台进程
     */
    private void startForegroundNotification() {
        // Below O nothing is posted, so older releases never enter foreground through this class.
        // Any exception while building or posting is printed and swallowed, and handleCommand then
        // continues with the action dispatch.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper notificationHelper = new NotificationHelper(service.getApplicationContext());
                Notification notification = notificationHelper.buildNotification
                        (service.getResources().getString(R.string.recording_hotkey_title),
                                service.getResources().getString(R.string.recording_hotkey_subtitle));
                service.startForeground(1000, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only cancels the notification; it does not call stopForeground.
     */
    public void stop() {
        cancelNotification();
    }

    public void release() {

    }
}
