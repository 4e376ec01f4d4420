/*
 * Schedules job id 1 to run AliveJobService, persisted across reboots. On N and above it is a
 * one-shot job delayed at least two minutes; below N it repeats every two minutes. Scheduling is
 * skipped below Lollipop or while AliveJobService reports a run in progress. On N and above,
 * AliveJobService calls schedule() at the end of each run, which keeps the chain going.
 */
package com.oz.keepalive.utils;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.oz.keepalive.strategy.jobsheduler.AliveJobService;

public class KeepAliveJobScheduler {

    private static KeepAliveJobScheduler instance;
    /**
     * Static and set only by the first getInstance call; contexts passed later are ignored.
     */
    private static Context appContext;
    private JobScheduler jobScheduler;
    String tag = getClass().getName();

    private KeepAliveJobScheduler(Context context) {
        appContext = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public final static KeepAliveJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new KeepAliveJobScheduler(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void schedule() {
        if (AliveJobService.isRunning() || isUnsupported()) {
            return;
        }
        JobInfo.Builder builder = buildJobInfo(1);
        // A persisted job survives a reboot, which on Android requires the app to hold the
        // boot-completed permission.
        builder.setPersisted(true);
        // Scheduling id 1 again replaces any pending job with that id, so repeated calls do not
        // stack.
        jobScheduler.schedule(builder.build());
    }

    JobInfo.Builder buildJobInfo(int ID) {
        JobInfo.Builder builder = new JobInfo.Builder(ID, new ComponentName(appContext, AliveJobService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 2 * 60 * 1000 = 120000 ms; N and above use a one-shot delay, which AliveJobService
            // renews after each run.
            builder.setMinimumLatency(2 * 60 * 1000);
        } else {
            builder.setPeriodic(2 * 60 * 1000);
        }
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void cancel() {
        if (isUnsupported()) {
            return;
        }
        // Cancels every job of this app, not only id 1.
        jobScheduler.cancelAll();
    }

    private boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
