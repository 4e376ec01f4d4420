/*
 * Common base for the executors: each subclass supplies the thread pool, and this constructor
 * loads the shared ReporterConfig before the subclass constructor body runs.
 */
package com.oz.reporter.executor;

import com.oz.reporter.config.ReporterConfig;

import java.util.concurrent.ExecutorService;

abstract class BaseExecutor {
    /* executor */
    ExecutorService executor;
    /* settings */
    ReporterConfig settings;

    public BaseExecutor() {
        loadSettings();
    }

    private void loadSettings() {
        settings = ReporterConfig.getInstance();
    }

    public abstract void execute(Runnable command);
}
