package com.oz.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.inspect.GameStateInspector;
import com.oz.screencapture.recorder.auto.DeviceShadows;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.floating_record_view.FloatingRecordView;
import material.com.floating_window.component.floating_view.FloatingView;
import material.com.floating_window.component.top_setting_view.TopSettingView;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (instrumentedPackages names no class): a game session leaves the recorder's
// worker writing rows that other tests would count.
@Config(instrumentedPackages = "detection.sandbox",
        shadows = {DeviceShadows.ShadowScreenCodec.class, DeviceShadows.ShadowMp4Muxer.class})
public class GameGuardServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The overlay presenter and its components are process-wide; each test starts without them. */
    @Before
    public void forgetOverlays() {
        ReflectionHelpers.setStaticField(WindowProvider.class, "activeWindow", null);
        ReflectionHelpers.<Map<?, ?>>getField(ComponentManager.getInstance(), "components").clear();
    }

    @After
    public void forgetFrames() {
        System.clearProperty("gamera.frames");
        DeviceShadows.reset();
    }

    /** A frame file as the screen, the game in front as usage access shows it, and the guard given the consent. */
    private GameGuardService guardWithTheGameInFront(Intent consent) throws Exception {
        File frame = folder.newFile("frame.png");
        ImageIO.write(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB), "png", frame);
        System.setProperty("gamera.frames", frame.getPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.tencent.ig").setLastTimeUsed(System.currentTimeMillis())
                        .setFirstTimeStamp(System.currentTimeMillis() - 1000).setLastTimeStamp(System.currentTimeMillis()).build());
        GameGuardService service = Robolectric.buildService(GameGuardService.class,
                new Intent("permission_capture_done").putExtra("capture_intent", consent)).create().startCommand(0, 1).get();
        shadowOf(service.frameHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static <T extends View> T overlay(Class<T> type) {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static List<String> autoRecorderStarts() {
        List<String> actions = new ArrayList<>();
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (String.valueOf(started.getComponent()).contains(AutoRecorderScreenService.class.getName())) {
                actions.add(started.getAction());
            }
        }
        return actions;
    }

    @Test
    public void captureConsentStartsTheGuardFeedingTheGivenFramesToTheGamesInspector() throws Exception {
        GameGuardService service = guardWithTheGameInFront(new Intent("consent"));

        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        assertEquals("consent", facade.projectionIntent.getAction());
        assertEquals("com.tencent.ig", facade.getCurrentPackage());
        assertTrue(facade.inspector instanceof GameStateInspector);
        assertNotNull(facade.inspector.lastResult());
        assertNotNull(facade.latestFrame.get());
        // the first frame shows the ball, and monitoring starts the auto-recorder
        assertEquals(View.VISIBLE, overlay(FloatingView.class).getVisibility());
        assertEquals("[recorder_auto_start]", autoRecorderStarts().toString());

        service.onStartCommand(new Intent("suicide"), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(facade.inspector);
        assertEquals("[recorder_auto_start, stop]", autoRecorderStarts().toString());
        // a frame that begins after the stop builds no inspector again
        service.inspectFrame();
        assertNull(facade.inspector);
    }

    @Test
    public void theOverlaysRecordThenStopLeavesAVideoOfTheScreensFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AutoRecorderSessionTest.freeSpaceMb(500);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the recorder service answers binds, and the facade has a live worker for the delayed start
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecorderScreenService.class),
                Robolectric.buildService(RecorderScreenService.class).create().get().onBind(new Intent()));
        HandlerThread worker = new HandlerThread("facade-worker");
        worker.start();
        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        ReflectionHelpers.setField(facade, "handler", new Handler(worker.getLooper()));
        ReflectionHelpers.setField(facade, "captureMonitor", null);
        guardWithTheGameInFront(DeviceShadows.grant());
        DeviceShadows.show(5, 100_000, 1);

        overlay(FloatingView.class).findViewById(R.id.view_floating_ball).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        overlay(TopSettingView.class).findViewById(R.id.second_image_view).performClick();
        // the client binds, then starts the recording 2 s later on the facade's worker
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        AutoRecorderSessionTest.await(() -> facade.recordMonitor.state == 50010 && DeviceShadows.FRAMES.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        FloatingRecordView record = overlay(FloatingRecordView.class);
        assertTrue(((TextView) record.findViewById(R.id.floating_record_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        record.findViewById(R.id.floating_record_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50030, facade.recordMonitor.state);
        assertEquals(5, MovieCreator.build(facade.recordMonitor.filePath).getTracks().get(0).getSamples().size());
    }
}
