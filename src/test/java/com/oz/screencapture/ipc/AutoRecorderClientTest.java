package com.oz.screencapture.ipc;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.oz.screencapture.RecorderTestApp;
import com.oz.screencapture.recorder.auto.DeviceShadows;
import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;
import com.oz.screencapture.support.RecordingStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderTestApp.class)
public class AutoRecorderClientTest {

    @After
    public void closeDatabase() {
        RecorderDatabase.getInstance().close();
    }

    private static KeypointEntity kill(HighlightEntity session, RecorderFileEntity file, long at, int kills) {
        KeypointEntity k = new KeypointEntity();
        k.setStoryId(session.getId());
        k.setVideoFileId(file.getId());
        k.setDate(new Date(at));
        k.setValue(kills);
        k.setType(100);
        return k;
    }

    @Test
    public void killsFarApartInOneSegmentGiveTwoClips() throws Exception {
        // one saved 30 s segment: a frame a second, a key frame every 5
        long t0 = System.currentTimeMillis() - 60_000;
        File segment = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Auto-1.mp4");
        DeviceShadows.writeMp4(segment, 30, 1_000_000, 5);
        RecorderFileEntity file = new RecorderFileEntity();
        file.setLocalPath(segment.getAbsolutePath());
        file.setStartDate(new Date(t0));
        file.setEndDate(new Date(t0 + 30_000));
        file.setStatus(3);
        RecordingStore.insertEntry(file);

        HighlightEntity session = new HighlightEntity();
        session.setPkg("com.tencent.ig");
        session.setStartDate(new Date(t0));
        session.setEndDate(new Date(t0 + 30_000));
        RecordingStore.saveHighlight(session);
        AppEntity link = new AppEntity();
        link.setStoryId(session.getId());
        link.setVideoFileId(file.getId());
        RecordingStore.saveStoryFile(link);
        // kills at 10 s and 25 s: slots 3-12 s and 18-27 s, both inside the one segment
        RecordingStore.saveKeypoint(kill(session, file, t0 + 10_000, 1));
        RecordingStore.saveKeypoint(kill(session, file, t0 + 25_000, 2));
        session.setMaxScore(2);

        BlockingQueue<Object> merged = new ArrayBlockingQueue<>(1);
        AutoRecorderClient client = new AutoRecorderClient(f -> merged.add(f == null ? "failed" : f));
        client.session = session;
        client.getHandler().obtainMessage(3).sendToTarget();

        Object result = merged.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof File);
        // each clip is widened to key frames, ending before the next one: frames 0-14 and 15-29
        assertEquals(30, MovieCreator.build(((File) result).getAbsolutePath()).getTracks().get(0).getSamples().size());
        for (int i = 0; i < 200 && client.session != null; i++) {
            Thread.sleep(20); // the row and the clean-up follow the merge
        }
        assertEquals(2, RecorderRepository.getInstance().findById(session.getId()).kills);
        assertFalse(segment.exists());
        assertNotNull(RecordingStore.listHighlights());
        assertTrue(RecordingStore.listHighlights().isEmpty());
    }

    @Test
    public void onlySavedSegmentsAreFoundForAKill() {
        long t0 = System.currentTimeMillis() - 60_000;
        RecorderFileEntity unsaved = new RecorderFileEntity();
        unsaved.setLocalPath("/unsaved.mp4");
        unsaved.setStartDate(new Date(t0 + 5_000));
        unsaved.setEndDate(new Date(t0 + 35_000));
        unsaved.setStatus(1);
        RecordingStore.insertEntry(unsaved);

        assertTrue(RecordingStore.queryEntriesByDate(new Date(t0 + 3_000), new Date(t0 + 12_000), 3).isEmpty());
    }
}
