package com.oz.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oz.keepalive.strategy.music.SilentMusicKeepAlive;

/** Second keep-alive service: plays the silent track on "start_music". */
public class GameDeamonService extends Service {

    private SilentMusicKeepAlive music;

    @Override
    public void onCreate() {
        super.onCreate();
        music = new SilentMusicKeepAlive(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return music.handleCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        music.stopPlayback();
        music.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
