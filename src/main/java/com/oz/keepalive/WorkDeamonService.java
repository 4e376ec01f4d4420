package com.oz.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oz.keepalive.strategy.foreground.ForegroundKeepAlive;
import com.oz.keepalive.strategy.music.SilentMusicKeepAlive;

/**
 * The keep-alive work service: the strategy actions go to ForegroundKeepAlive, the music actions
 * to SilentMusicKeepAlive ("auto_start_music" starts the same looping track).
 */
public class WorkDeamonService extends Service {

    private ForegroundKeepAlive foreground;
    private SilentMusicKeepAlive music;

    @Override
    public void onCreate() {
        super.onCreate();
        foreground = new ForegroundKeepAlive(this);
        music = new SilentMusicKeepAlive(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("start_music".equals(action) || "stop_music".equals(action)) {
            return music.handleCommand(intent, flags, startId);
        }
        if ("auto_start_music".equals(action)) {
            return music.handleCommand(new Intent("start_music"), flags, startId);
        }
        return foreground.handleCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        music.stopPlayback();
        music.release();
        foreground.stop();
        foreground.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
