/*
 * Process-wide pool of five threads that runs each submitted task as soon as a thread is free;
 * getInstance creates it once using double-checked locking on the volatile field.
 */
package com.oz.reporter.executor;

import java.util.concurrent.Executors;

public class FixedThreadExecutor extends BaseExecutor {
    private static volatile FixedThreadExecutor INSTANCE;

    public static FixedThreadExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (FixedThreadExecutor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FixedThreadExecutor();
                }
            }
        }

        return INSTANCE;
    }

    public FixedThreadExecutor() {
        this.executor = Executors.newFixedThreadPool(5);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
