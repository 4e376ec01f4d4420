package com.oz.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oz.keepalive.strategy.pixel.SinglePixelKeepAlive;

/** Keeps the single-pixel window while it runs. */
public class UIDeamonService extends Service {

    private SinglePixelKeepAlive pixel;

    @Override
    public void onCreate() {
        super.onCreate();
        pixel = new SinglePixelKeepAlive(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return pixel.handleCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        pixel.removePixelView();
        pixel.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
