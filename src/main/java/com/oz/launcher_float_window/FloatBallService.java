package com.oz.launcher_float_window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.oz.launcher_float_window.manager.GameFloatManager;

/**
 * Hosts the in-game ball: a plain start shows it, "action_handle_click" (a tap on the ball) shows
 * the toast beside it.
 */
public class FloatBallService extends Service {

    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, FloatBallService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("action_handle_click".equals(action)) {
            GameFloatManager.getInstance(this).showToast(R.string.float_ball_running);
        } else {
            GameFloatManager.getInstance(this).showGameView();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        GameFloatManager.getInstance(this).hideGameView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
