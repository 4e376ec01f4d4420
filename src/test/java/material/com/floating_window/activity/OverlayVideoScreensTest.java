package material.com.floating_window.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.overlay.FloatingWindowPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the overlay presenter opens report back through the callback it handed them. */
@RunWith(RobolectricTestRunner.class)
public class OverlayVideoScreensTest {

    @After
    public void forgetThePresenter() throws Exception {
        // the presenter is process-wide and would outlive this test
        Field active = WindowProvider.class.getDeclaredField("activeWindow");
        active.setAccessible(true);
        active.set(null, null);
    }

    private static String clip() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "highlight.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 8});
        }
        return file.getPath();
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void theAutoRecorderScreenSavesACopyAndReportsItsPath() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.tencent.ig");
        final List<String> events = new ArrayList<>();
        String clip = clip();
        presenter.openAutoRecorder(context, clip, new AutoRecorderVideoActivity.RecordCallback() {
            public void onActivityAttached(Activity activity) { events.add("attached"); }
            public void onSaveFinishedWithPath(boolean success, int code, String path) { events.add("shared " + path); }
            public void onSaveFinishedWithDuration(boolean success, int code, String path, long duration) { events.add(path); }
            public void onSaveFinished(boolean success, int code) { events.add("finished " + success); }
            public void onDismiss() { events.add("dismissed"); }
        });

        AutoRecorderVideoActivity activity = open(AutoRecorderVideoActivity.class);
        activity.findViewById(R.id.fw_video_save).performClick();

        assertEquals("attached", events.get(0));
        String saved = events.get(1);
        assertNotEquals(clip, saved);
        assertTrue(new File(saved).isFile());
        assertEquals("finished true", events.get(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheVideoScreenCancels() {
        Context context = RuntimeEnvironment.getApplication();
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.tencent.ig");
        final List<String> events = new ArrayList<>();
        presenter.openVideoActivity(context, "/videos/missing.mp4", new VideoActivity.RecordListener() {
            public void onVideoSaved(boolean success, int code, String path) { events.add("saved " + success); }
            public void onVideoShared(boolean success, int code, String path) { events.add("shared " + success); }
            public void onPlaybackEnded(boolean success, int code) { events.add("ended"); }
            public void onCancel() { events.add("cancel"); }
        });

        VideoActivity activity = open(VideoActivity.class);
        activity.findViewById(R.id.fw_video_close).performClick();

        assertEquals("[cancel]", events.toString());
    }

    @Test
    public void theShareScreenOpensWithItsShareButtons() {
        WindowProvider.getWindow(RuntimeEnvironment.getApplication(), "com.tencent.ig").openShare();

        ShareActivity activity = open(ShareActivity.class);

        assertTrue(activity.findViewById(R.id.view_facebook).isShown());
        assertTrue(activity.findViewById(R.id.view_discord).isShown());
    }
}
