package com.oz.screencapture;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Looper;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.ipc.AutoRecorderClient;
import com.oz.screencapture.recorder.auto.DeviceShadows;
import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;
import com.oz.screencapture.support.RecordingStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (instrumentedPackages names no class): the recorder reads AbTestConfig, a
// process-wide singleton that other areas' tests expect to create themselves.
@Config(application = RecorderTestApp.class, instrumentedPackages = "recorder.sandbox",
        shadows = {DeviceShadows.ShadowScreenCodec.class, DeviceShadows.ShadowMp4Muxer.class})
public class AutoRecorderSessionTest {

    /**
     * Robolectric ends an earlier test's background threads, the facade's recorder worker among
     * them: each test gets a new one.
     */
    @Before
    public void newScreenAndWorker() {
        DeviceShadows.reset();
        ReflectionHelpers.setField(ScreenCaptureFacade.getInstance(), "recordController", null);
    }

    @After
    public void closeDatabase() {
        DeviceShadows.reset(); // frames left unshown would keep the screen polling
        // the next test's app has a new data folder; getInstance() reopens there
        RecorderDatabase.getInstance().close();
    }

    /** A screen grant as the consent screen hands it over; the framework side answers nothing. */
    static MediaProjection projection(Context context) {
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, a) -> m.getReturnType() == boolean.class ? true
                        : m.getReturnType() == int.class ? 0 : null);
        return new MediaProjection(context, impl, context.getSystemService(DisplayManager.class));
    }

    /** A mounted card with that much free space (the host has no /data partition). */
    static void freeSpaceMb(long mb) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = Environment.getExternalStorageDirectory();
        card.mkdirs();
        ShadowStatFs.registerStats(card, (int) (mb * 256), (int) (mb * 256), (int) (mb * 256));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aGameWithAKillEndsInOneMergedVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        freeSpaceMb(2000);
        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        facade.mediaProjection = projection(app);
        facade.setCurrentPackage("com.tencent.ig");
        AtomicReference<File> merged = new AtomicReference<>();
        facade.autoRecorder.addObserver((o, arg) -> {
            if (arg instanceof File) {
                merged.set((File) arg);
            }
        });

        // the service is running and its client bound, as 3 s after the service starts
        AutoRecorderScreenService service = Robolectric.buildService(AutoRecorderScreenService.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AutoRecorderScreenService.class), service.onBind(new Intent()));
        AutoRecorderClient client = facade.getRecordController();
        client.bind(app);
        shadowOf(Looper.getMainLooper()).idle();

        DeviceShadows.show(10, 33_333, 10);
        facade.setState(CaptureState.New); // a game is seen: the service starts recording
        assertEquals(50010, client.getStatus());
        facade.setState(CaptureState.Running);
        await(() -> facade.getRecordController().recording != null);
        DeviceShadows.show(20, 33_333, 10);
        await(() -> DeviceShadows.FRAMES.isEmpty() && facade.getRecordController().recording.getStartDate() != null);
        RecorderFileEntity segment = facade.getRecordController().recording;

        facade.updateKillCount(System.currentTimeMillis(), 3); // the kill count reaches 3
        Thread.sleep(300);
        client.stopRecording();
        await(() -> facade.getRecordController().recording == null);
        facade.setState(CaptureState.Stop);

        String sessionId = facade.captureRecord.getId();
        await(() -> RecorderRepository.getInstance().findById(sessionId).id != null);
        MergeVideoEntity video = RecorderRepository.getInstance().findById(sessionId);
        assertEquals(3, video.kills);
        assertEquals(1, video.locked);
        assertEquals("com.tencent.ig", video.pkg);
        await(() -> facade.getRecordController().session == null);

        assertTrue(String.valueOf(merged.get()), merged.get().getName().endsWith("-3_.mp4"));
        Movie movie = MovieCreator.build(merged.get().getAbsolutePath());
        assertEquals("vide", movie.getTracks().get(0).getHandler());
        assertFalse(new File(segment.getLocalPath()).exists());
        assertTrue(RecordingStore.queryEntriesByStatus(3).isEmpty());
    }

    @Test
    public void lowStorageStopsTheAutoRecorder() throws Exception {
        freeSpaceMb(50);
        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        facade.mediaProjection = projection(RuntimeEnvironment.getApplication());
        IRecorderService recorder = IRecorderService.Stub.asInterface(
                Robolectric.buildService(AutoRecorderScreenService.class).create().get().onBind(new Intent()));
        DeviceShadows.show(5, 33_333, 5);
        assertEquals(50010, recorder.startRecording(null));
        await(() -> facade.autoRecorder.code == 41);
        assertEquals(50030, recorder.getStatus());
    }
}
