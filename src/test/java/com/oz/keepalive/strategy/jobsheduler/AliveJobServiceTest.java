package com.oz.keepalive.strategy.jobsheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.oz.config.AppPrefs;
import com.oz.keepalive.AliveRecord;
import com.oz.keepalive.KeepAliveTestApp;
import com.oz.keepalive.utils.KeepAliveJobScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeepAliveTestApp.class)
public class AliveJobServiceTest {
    private KeepAliveTestApp app;
    private JobScheduler jobs;

    @Before
    public void setUp() {
        app = (KeepAliveTestApp) RuntimeEnvironment.getApplication();
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // the scheduler keeps the first context it is given: give it this test's application
        ReflectionHelpers.setStaticField(KeepAliveJobScheduler.class, "instance", null);
        // AppPrefs keeps its stores from the first test's application: start from no record, in a
        // process whose pid is not the record's 0
        AppPrefs.saveAliveRecord("");
        ShadowProcess.setPid(4321);
    }

    /** Runs one job and waits for its worker thread and the main-thread step after it. */
    private AliveRecord runJob() throws InterruptedException {
        int calls = app.initSdkCalls;
        AliveJobService service = Robolectric.buildService(AliveJobService.class).create().get();
        assertTrue(service.onStartJob(null));
        for (int i = 0; i < 500 && app.initSdkCalls == calls; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(calls + 1, app.initSdkCalls);
        assertTrue(shadowOf(service).getIsJobFinished());
        return AliveRecord.deserialize(AppPrefs.getAliveRecord());
    }

    @Test
    public void scheduledJobCountsTheRestartCallsInitSdkAndSchedulesTheNext() throws Exception {
        KeepAliveJobScheduler.getInstance(app).schedule();
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertEquals(2 * 60 * 1000, job.getMinLatencyMillis());
        assertTrue(job.isPersisted());
        jobs.cancelAll();

        AliveRecord record = runJob();
        assertEquals(Process.myPid(), record.pid);
        assertEquals(1, record.restartCount);
        assertNotNull(jobs.getPendingJob(1));
    }

    @Test
    public void restartsStopCountingAtTheLimitAndAFiveMinuteLifeClearsThem() throws Exception {
        AliveRecord dying = new AliveRecord();
        dying.pid = Process.myPid() + 1;
        dying.restartCount = 3;
        AppPrefs.saveAliveRecord(dying.serialize());
        AliveRecord record = runJob();
        assertEquals(3, record.restartCount);
        assertEquals(Process.myPid(), record.pid);

        AliveRecord alive = new AliveRecord();
        alive.pid = Process.myPid();
        alive.restartCount = 2;
        alive.lastCountTime = System.currentTimeMillis() - 300001;
        AppPrefs.saveAliveRecord(alive.serialize());
        record = runJob();
        assertEquals(0, record.restartCount);
        assertTrue(record.startTime > 0);
    }

    @Test
    public void aStoppedJobLetsTheNextOneBeScheduled() {
        AliveJobService service = Robolectric.buildService(AliveJobService.class).create().get();
        service.onStartJob(null);
        service.onStopJob(null);
        jobs.cancelAll();

        KeepAliveJobScheduler.getInstance(app).schedule();
        assertNotNull(jobs.getPendingJob(1));
    }
}
