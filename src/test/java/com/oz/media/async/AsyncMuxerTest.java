package com.oz.media.async;

import android.app.Application;
import android.media.MediaFormat;
import android.os.Looper;

import com.oz.screencapture.RecorderTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderTestApp.class)
public class AsyncMuxerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A file on disk whose tracks the (shadowed) extractor reads from the given format and bytes. */
    private File media(String name, MediaFormat format, int bytes) throws Exception {
        File file = new File(app.getCacheDir(), name);
        assertTrue(file.createNewFile());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[bytes]);
        return file;
    }

    private Object[] merge(String video, String audio) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        AsyncMuxer.MergeCallback callback = (code, path) -> result.set(new Object[] {code, path});
        new AsyncMuxer(app).mergeAsync(video, audio, callback, callback);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void missingInputsOrTracksFail() throws Exception {
        File a = media("voice.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), 2048);
        assertEquals(-1, merge(new File(app.getCacheDir(), "none.mp4").getAbsolutePath(), a.getAbsolutePath())[0]);
        // the "video" file carries audio only: no video track to copy
        Object[] noVideo = merge(a.getAbsolutePath(), a.getAbsolutePath());
        assertEquals(-3, noVideo[0]);
        assertNull(noVideo[1]);
    }
}
