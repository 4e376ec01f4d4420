package com.oz.reporter;

import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.database.base.AppDatabase;
import com.oz.reporter.database.manager.ReporterPreferenceClient;
import com.oz.reporter.database.manager.ReporterSettings;
import com.oz.reporter.database.manager.ReporterUris;
import com.oz.reporter.model.ReportModel;
import com.oz.reporter.util.DeviceIdProvider;

import java.lang.reflect.Field;

/** Test helper: the reporter keeps its state in statics, which outlive a Robolectric test; this forgets it. */
public class ReporterState {

    public static void reset() throws Exception {
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((AppDatabase) db.get(null)).close();
        }
        clear(AppDatabase.class, "INSTANCE");
        clear(ReporterConfig.class, "instance");
        clear(ReporterPreferenceClient.class, "instance");
        clear(ReporterUris.class, "instance");
        clear(ReporterSettings.class, "cache");
        clear(ReportModel.class, "instance");
        clear(DeviceIdProvider.class, "cachedDeviceId");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for the thread with which a start re-sends the cached events. */
    public static void joinResend() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("postLastEventList")) {
                thread.join();
            }
        }
    }

    /** Waits up to 10 s for the condition, which background threads make true. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
