package com.oz.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.inspect.GameStateInspector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (instrumentedPackages names no class): a game session leaves the recorder's
// worker writing rows that other tests would count.
@Config(instrumentedPackages = "detection.sandbox")
public class GameGuardServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetFrames() {
        System.clearProperty("gamera.frames");
    }

    @Test
    public void captureConsentStartsTheGuardFeedingTheGivenFramesToTheGamesInspector() throws Exception {
        File frame = folder.newFile("frame.png");
        ImageIO.write(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB), "png", frame);
        System.setProperty("gamera.frames", frame.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // the game is in front, as usage access shows it
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.tencent.ig").setLastTimeUsed(System.currentTimeMillis())
                        .setFirstTimeStamp(System.currentTimeMillis() - 1000).setLastTimeStamp(System.currentTimeMillis()).build());

        Intent consent = new Intent("consent");
        GameGuardService service = Robolectric.buildService(GameGuardService.class,
                new Intent("permission_capture_done").putExtra("capture_intent", consent)).create().startCommand(0, 1).get();
        shadowOf(service.frameHandler.getLooper()).idle();

        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        assertEquals("consent", facade.projectionIntent.getAction());
        assertEquals("com.tencent.ig", facade.getCurrentPackage());
        assertTrue(facade.recorder instanceof GameStateInspector);
        assertNotNull(facade.recorder.lastResult());
        assertNotNull(facade.latestFrame.get());

        service.onStartCommand(new Intent("suicide"), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(facade.recorder);
    }
}
