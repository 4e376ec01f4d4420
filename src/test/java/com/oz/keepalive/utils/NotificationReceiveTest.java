package com.oz.keepalive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.oz.config.AppPrefs;
import com.oz.keepalive.KeepAliveTestApp;
import com.oz.keepalive.KeepAliveTestSupport;
import com.oz.keepalive.WorkDeamonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeepAliveTestApp.class)
public class NotificationReceiveTest {

    @Test
    public void tapOnTheNotificationOpensTheMainActivityAndTakesTheNotificationAway() {
        Application app = RuntimeEnvironment.getApplication();
        KeepAliveTestSupport.tagAllCampaignsB();
        KeepAliveTestSupport.workServiceRunning(app);
        AppPrefs.setGameValue("app_pkg", app.getPackageName());
        AppPrefs.setGameValue("app_mainact", "material.com.top.ui.activity.MainActivity");

        ServiceController<WorkDeamonService> service = Robolectric.buildService(WorkDeamonService.class,
                new Intent("game_in_action")).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("com.oz.bigfoot.keeplive", notification.getChannelId());
        ShadowApplication shadowApp = shadowOf(app);
        while (shadowApp.getNextStartedService() != null) {
            // drop what the strategies started
        }

        assertTrue(shadowOf(notification.contentIntent).isBroadcast());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        new NotificationReceive().onReceive(app, tap);
        assertEquals("material.com.top.ui.activity.MainActivity",
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        shadowApp.getNextStartedService();
        Intent close = shadowApp.getNextStartedService();
        assertEquals("close_notification", close.getAction());

        service.withIntent(close).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNull(manager.getNotificationChannel("com.oz.bigfoot.keeplive"));
    }
}
