package com.oz.screencapture;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.ipc.CaptureClient;
import com.oz.screencapture.ipc.RecorderClient;
import com.oz.screencapture.recorder.auto.DeviceShadows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderTestApp.class,
        shadows = {DeviceShadows.ShadowScreenCodec.class, DeviceShadows.ShadowMp4Muxer.class})
public class RecorderServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropScreenGrant() {
        ScreenCaptureFacade.getInstance().mediaProjection = null;
    }

    /** Lets bindService reach the service's own binder, as the system would. */
    private void serve(Class<? extends android.app.Service> service) {
        android.os.IBinder binder = Robolectric.buildService(service).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
    }

    @Test
    public void manualRecordingAnswersThroughRecorderClient() throws Exception {
        AutoRecorderSessionTest.freeSpaceMb(500);
        serve(RecorderScreenService.class);
        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        RecorderClient client = facade.getCaptureMonitor();

        assertEquals(-5001, client.getStatus()); // not bound yet: binds
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-20, client.getStatus()); // no screen grant
        // the in-game permission flow hands the consent over
        Robolectric.buildService(RecorderScreenService.class, new Intent("permission_capture_done")
                .putExtra("capture_intent", DeviceShadows.grant())).create().startCommand(0, 1);
        assertEquals(-5001, client.getStatus());

        assertEquals(50010, client.startRecording("Screen-20261216-101010-1280-720.mp4"));
        assertEquals(50010, client.getStatus());
        assertTrue(facade.recordMonitor.filePath.endsWith("NewGamera/Screen-20261216-101010-1280-720.mp4"));
        client.pauseRecording();
        assertEquals(50020, client.getStatus());
        client.resumeRecording();
        client.stopRecording();
        assertEquals(50030, client.getStatus());

        AutoRecorderSessionTest.freeSpaceMb(50);
        assertEquals(-21, client.startRecording("Screen-2.mp4"));
    }

    @Test
    public void captureAndAutoRecorderBindersAnswer() throws Exception {
        AutoRecorderSessionTest.freeSpaceMb(500);
        serve(CaptureScreenService.class);
        CaptureClient capture = new CaptureClient();
        assertEquals("Later", capture.getResolution(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1920x1080", capture.getResolution(4));
        ScreenCaptureFacade.getInstance().width = 1080;
        ScreenCaptureFacade.getInstance().height = 2340;
        assertEquals("1072x2336", capture.getResolution(0));
        AutoRecorderSessionTest.freeSpaceMb(50);
        assertEquals("NoSpace", capture.getResolution(4));

        IRecorderService auto = IRecorderService.Stub.asInterface(
                Robolectric.buildService(AutoRecorderScreenService.class).create().get().onBind(new Intent()));
        assertEquals(-20, auto.getStatus());
        assertEquals(-20, auto.startRecording(null));
        ScreenCaptureFacade.getInstance().mediaProjection = AutoRecorderSessionTest.projection(app);
        assertEquals(50030, auto.getStatus()); // no recorder yet
    }
}
