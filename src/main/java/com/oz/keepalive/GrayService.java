package com.oz.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oz.keepalive.utils.NotificationHelper;

/**
 * Started right after the work service went foreground with id 1000: it goes foreground with the
 * same id and stops at once, which takes the shared notification away while the work service
 * stays foreground.
 */
public class GrayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper helper = new NotificationHelper(this);
        startForeground(1000, helper.buildNotification(getString(R.string.recording_hotkey_title),
                getString(R.string.recording_hotkey_subtitle)));
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
