package com.oz.screencapture;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.IBinder;

/**
 * Hands a saved video to the media scanner, so it shows in the gallery: started by
 * ScreenRecordUtils.notifyVideoSaved with action recorder_save_video_to_gallery and extra file.
 */
public class RecorderStatusService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "recorder_save_video_to_gallery".equals(intent.getAction())) {
            String file = intent.getStringExtra("file");
            if (file != null) {
                MediaScannerConnection.scanFile(this, new String[]{file}, new String[]{"video/mp4"}, null);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
