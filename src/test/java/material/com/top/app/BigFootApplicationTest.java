package material.com.top.app;

import android.app.job.JobScheduler;
import android.content.Context;

import android.content.Intent;
import android.os.Looper;

import com.oz.config.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import material.com.top.TopTestState;
import material.com.top.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class BigFootApplicationTest {
    @After
    public void tearDown() throws Exception {
        TopTestState.forget();
    }

    @Test
    public void mainProcessStartRecordsTheAppAndStartsKeepAlive() throws Exception {
        BigFootApplication app = (BigFootApplication) RuntimeEnvironment.getApplication();
        // onCreate hands its steps to a worker; the process check answers on the main thread.
        for (int i = 0; i < 250 && !app.getSubject().hasComplete(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(app.getSubject().hasComplete());
        assertEquals("com.ozteam.gamera", AppPrefs.getGameValue("app_pkg"));
        assertEquals(MainActivity.class.getName(), AppPrefs.getGameValue("app_mainact"));
        assertNotEquals("N", AppPrefs.getGameValue("key_state_core"));
        boolean keepAlive = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            keepAlive |= started.getComponent() != null
                    && started.getComponent().getClassName().equals("com.oz.keepalive.WorkDeamonService");
        }
        assertTrue(keepAlive);
        // and the keep-alive job is scheduled to bring the app back
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}
