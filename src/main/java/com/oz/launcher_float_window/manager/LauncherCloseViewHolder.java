package com.oz.launcher_float_window.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oz.launcher_float_window.utils.WindowUtils;
import com.oz.launcher_float_window.views.LauncherCloseView;

/** Holds the close point shown while the launcher ball is dragged. */
public class LauncherCloseViewHolder {
    @SuppressLint("StaticFieldLeak")
    private static LauncherCloseViewHolder instance;
    private final Context context;
    private LauncherCloseView closeView;

    private LauncherCloseViewHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LauncherCloseViewHolder getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherCloseViewHolder(context);
        }
        return instance;
    }

    /** The close view, put in its (untouchable, transparent until shown) window on first use. */
    public LauncherCloseView getCloseView() {
        if (closeView == null) {
            closeView = new LauncherCloseView(context);
        }
        WindowUtils.addView(context, closeView, closeView.getLayoutParams());
        return closeView;
    }
}
