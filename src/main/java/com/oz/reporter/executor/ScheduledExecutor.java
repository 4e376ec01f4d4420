/*
 * Process-wide scheduled pool of five threads. It runs each task once, after a delay in
 * milliseconds taken from ReporterConfig's log mode. getInstance is synchronized, so the first
 * call creates the single instance.
 */
package com.oz.reporter.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledExecutor extends BaseExecutor {
    private static ScheduledExecutor INSTANCE;

    public static synchronized ScheduledExecutor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ScheduledExecutor();
        }
        return INSTANCE;
    }

    public ScheduledExecutor() {
        // execute casts this pool to ScheduledExecutorService, so it must remain a scheduled pool.
        this.executor = Executors.newScheduledThreadPool(5);
    }

    @Override
    public void execute(Runnable command) {
        ((ScheduledExecutorService) executor).schedule(command, settings.getLogMode(), TimeUnit.MILLISECONDS);
    }
}
