/*
 * Runs each scheduled keep-alive job on a private worker thread, which updates the persisted
 * AliveRecord. It then hands back to a second handler that initialises the SDK, reschedules on N
 * and above, and finishes the job. The worker compares the stored pid with the current one. A
 * match means the process has survived since the last run; a mismatch means it was restarted,
 * which raises restartCount unless RestartPolicy says to give up. The static instance doubles as
 * the running flag checked by KeepAliveJobScheduler.schedule(), so it is set before the work is
 * posted and cleared before rescheduling.
 */
package com.oz.keepalive.strategy.jobsheduler;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.logger.core.Logger;
import com.oz.config.AppPrefs;
import com.oz.keepalive.AliveRecord;
import com.oz.keepalive.policy.RestartPolicy;
import com.oz.keepalive.utils.KeepAliveJobScheduler;

import material.com.base.app.BaseApplication;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {

    /**
     * Written by the job callbacks and read through isRunning() from the scheduler, so it is
     * volatile to make the latest value visible across threads.
     */
    private static volatile Service instance;

    public static boolean isRunning(){
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("AliveJobService", "onCreate");
    }


    HandlerThread workerThread;
    Handler workerHandler;
    /**
     * Bound to the looper of the thread that constructs the service, so job completion happens
     * there and not on the worker thread.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BaseApplication.getInstance().initSdk();  //保活完 初始设置 sdk

            // On N and above the job is one-shot, so the next one is scheduled here. The run's work
            // is done: cleared first, or isRunning() would keep schedule() from scheduling.
            instance = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                KeepAliveJobScheduler.getInstance(BaseApplication.getInstance()).schedule();
            }
            Logger.log("%s===%s", "AliveJobService", "will stop jobservice.");
            // False requests no retry for this run; on N and above the next run comes from the
            // schedule() call just above.
            jobFinished((JobParameters) msg.obj, false);
            // The worker thread has already posted its only message, so it can quit now.
            workerThread.quit();
            return true;
        }
    });

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Logger.log("AliveJobService", "onStartJob");
        // Drops pending messages and the thread of any earlier run before this run starts its own.
        cleanup();
        try {
            workerThread = new HandlerThread("jobservice");
            workerThread.start();
        } catch (Throwable e2) {
            e2.printStackTrace();
            return true;
        }
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AliveRecord record = AliveRecord.deserialize(AppPrefs.getAliveRecord());
                // A stored pid equal to the current pid means this process has stayed alive since
                // the last recorded run.
                if (record.pid == Process.myPid()) {
                    Logger.log("AliveJobService", " 活着的:" + record.serialize());

                    // startTime is filled only once, the first time a surviving process finds it
                    // at 0.
                    if (record.startTime == 0) {
                        record.startTime = System.currentTimeMillis();
                    }

                    // 300000 ms is five minutes; for example, if lastCountTime is six minutes old,
                    // restartCount goes back to 0 and a new window starts now.
                    if (System.currentTimeMillis() - record.lastCountTime > 300000) {  //5分钟
                        record.restartCount = 0;
                        record.lastCountTime = System.currentTimeMillis();
                        Logger.log("AliveJobService", " 存活超过5分钟，计数清零......" + record.serialize());
                    }

                } else {
                    Logger.log("AliveJobService", " 挂掉了:" + AppPrefs.dump());


                    // The pid is stored before the policy check, so the next run in this process
                    // takes the surviving branch even if restarting was given up.
                    record.pid = Process.myPid();
                    if (RestartPolicy.shouldGiveUp(record)) { //判断是否启动多次，启动多次不再启动了
                        Logger.log("AliveJobService", " 拉起多次，还在不断重启，放弃......" + record.serialize());
                    } else {
                        // Each restart counts toward the current window, and lastCountTime moves
                        // to now.
                        record.restartCount++;
                        record.lastCountTime = System.currentTimeMillis();

                        Logger.log("AliveJobService", " 开始拉活......" + record.serialize());
                    }


                }
                // Saved in every branch, so the pid and counters persist before the job finishes.
                AppPrefs.saveAliveRecord(record.serialize());

                // The JobParameters travel with the message so the callback can finish this exact
                // job.
                Message message = Message.obtain(callbackHandler, 1, jobParameters);
                callbackHandler.sendMessage(message);
            }
        };

        // Set before the work is posted, so a schedule() call during this run returns without
        // scheduling.
        instance = AliveJobService.this;
        Message message = Message.obtain(workerHandler, 2, jobParameters);
        workerHandler.sendMessage(message);

        // True tells the system the work continues asynchronously until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        cleanup();
        instance = null;
        // False asks the system not to reschedule the job it just stopped.
        return false;
    }

    private void cleanup() {
        if (workerHandler != null) {
            workerHandler.removeMessages(2);
        }
        if (callbackHandler != null) {
            callbackHandler.removeMessages(1);
        }
        Logger.log("AliveJobService", "onStopJob");
        if (workerThread != null) {
            workerThread.quit();
        }
    }
}
