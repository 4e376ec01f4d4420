package material.com.base.app;

import android.app.Application;
import android.content.Context;

import material.com.base.util.TaskExecutor;

/**
 * The application base: one instance reachable statically, and a background executor.
 */
public class BaseApplication extends Application {

    protected static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before anything reads it: com.oz.config.AppPrefs calls getInstance() when it loads.
        instance = this;
        super.onCreate();
    }

    /**
     * Runs the task on the shared background pool.
     */
    public void execute(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    /**
     * Starts the SDKs once the keep-alive job has run; subclasses fill it in.
     */
    public void initSdk() {
    }
}
