package com.oz.keepalive.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.oz.keepalive.GameDeamonService;
import com.oz.keepalive.KeepAliveTestApp;
import com.oz.keepalive.KeepAliveTestSupport;
import com.oz.keepalive.UIDeamonService;
import com.oz.keepalive.WorkDeamonService;
import com.oz.keepalive.utils.KeepAliveJobScheduler;
import com.oz.keepalive.view.SinglePixelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeepAliveTestApp.class)
public class KeepAliveStrategyTest {

    @Test
    public void gameInRunsTheTaggedStrategiesInTheWorkService() {
        Application app = RuntimeEnvironment.getApplication();
        KeepAliveTestSupport.tagAllCampaignsB();
        KeepAliveTestSupport.workServiceRunning(app);
        // the job scheduler keeps the first context it is given: give it this test's application
        ReflectionHelpers.setStaticField(KeepAliveJobScheduler.class, "instance", null);

        KeepAliveStrategy.onGameIn(app);
        ShadowApplication shadowApp = shadowOf(app);
        Intent plain = shadowApp.getNextStartedService();
        assertEquals(WorkDeamonService.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getAction());
        Intent gameIn = shadowApp.getNextStartedService();
        assertEquals(WorkDeamonService.class.getName(), gameIn.getComponent().getClassName());
        assertEquals("game_in_action", gameIn.getAction());

        WorkDeamonService service = Robolectric.buildService(WorkDeamonService.class, gameIn)
                .create().startCommand(0, 1).get();
        // the notification strategy keeps the service in the foreground
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Gamera recording shortcut", notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(service).isForegroundStopped());
        // the job strategy
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1));
        // the music strategy
        boolean musicStarted = false;
        for (Intent started = shadowApp.getNextStartedService(); started != null; started = shadowApp.getNextStartedService()) {
            musicStarted |= "start_music".equals(started.getAction())
                    && GameDeamonService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(musicStarted);
    }

    @Test
    public void singlePixelServiceKeepsAOnePixelWindowWhileItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<UIDeamonService> service = Robolectric.buildService(UIDeamonService.class)
                .create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
        assertEquals(1, views.size());
        assertTrue(views.get(0) instanceof SinglePixelView);
        assertEquals(1, views.get(0).getLayoutParams().width);
        // a second start adds no second window
        service.startCommand(0, 2);
        assertEquals(1, ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().size());
        service.destroy();
        assertTrue(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().isEmpty());
    }

    @Test
    public void withoutTheWorkServiceRunningNoActionIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        KeepAliveStrategy.onGameOutScreen(app, true);
        ShadowApplication shadowApp = shadowOf(app);
        assertNull(shadowApp.getNextStartedService().getAction());
        assertNull(shadowApp.getNextStartedService());
    }
}
