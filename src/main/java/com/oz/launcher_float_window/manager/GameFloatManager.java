package com.oz.launcher_float_window.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oz.launcher_float_window.R;
import com.oz.launcher_float_window.views.GameDraggableFloatViewV2;
import com.oz.launcher_float_window.views.ToastFloatView;

/** The in-game ball and the toast shown beside it. */
public class GameFloatManager {
    @SuppressLint("StaticFieldLeak")
    private static GameFloatManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            hideToast();
        }
    };
    private GameDraggableFloatViewV2 gameView;
    private ToastFloatView toastView;

    private GameFloatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GameFloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameFloatManager(context);
        }
        return instance;
    }

    public void showGameView() {
        if (gameView == null) {
            gameView = new GameDraggableFloatViewV2(context);
        }
        gameView.show();
    }

    public void hideGameView() {
        if (gameView != null) {
            gameView.hide();
        }
        hideToast();
    }

    /** Shows the text beside the ball for two seconds. */
    public void showToast(int text) {
        if (gameView == null || !gameView.isShown()) {
            return;
        }
        if (toastView == null) {
            toastView = new ToastFloatView(context);
        }
        hideToast();
        toastView.setTextAndBackground(text, R.drawable.launcher_float_toast_bg);
        toastView.showAt(gameView.getLayoutParams().x, gameView.getLayoutParams().y);
        handler.postDelayed(hideToastRunnable, 2000);
    }

    public void hideToast() {
        handler.removeCallbacks(hideToastRunnable);
        if (toastView != null) {
            toastView.hide();
        }
    }
}
