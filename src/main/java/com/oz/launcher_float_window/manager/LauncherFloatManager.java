package com.oz.launcher_float_window.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oz.launcher_float_window.FloatDimens;
import com.oz.launcher_float_window.views.LauncherDraggableFloatView;

/** Shows and hides the launcher ball, one per process. */
public class LauncherFloatManager {
    @SuppressLint("StaticFieldLeak")
    private static LauncherFloatManager instance;
    private final Context context;
    private LauncherDraggableFloatView floatView;

    private LauncherFloatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LauncherFloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherFloatManager(context);
        }
        return instance;
    }

    /** true shows the ball at its saved place; false takes it away. */
    public void setForceShow(boolean forceShow) {
        if (forceShow) {
            FloatDimens.update(context);
            if (floatView == null) {
                floatView = new LauncherDraggableFloatView(context);
            }
            floatView.show();
        } else if (floatView != null) {
            floatView.hide();
        }
    }
}
