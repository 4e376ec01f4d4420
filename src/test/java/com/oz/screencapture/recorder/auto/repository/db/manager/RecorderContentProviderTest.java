package com.oz.screencapture.recorder.auto.repository.db.manager;

import android.database.Cursor;
import android.net.Uri;

import com.oz.screencapture.RecorderTestApp;
import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoPage;
import com.oz.screencapture.support.RecordingStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderTestApp.class)
public class RecorderContentProviderTest {

    @After
    public void closeDatabase() {
        // the next test's app has a new data folder; getInstance() reopens there
        RecorderDatabase.getInstance().close();
    }

    private static MergeVideoEntity video(String id, String pkg, int locked, int order, int kills) {
        MergeVideoEntity e = new MergeVideoEntity();
        e.setId(id);
        e.setName(id + " video");
        e.setPkg(pkg);
        e.setLocked(locked);
        e.setOrder(order);
        e.setKills(kills);
        e.setDate("2026-12-16");
        e.setGameTime(1000L * kills);
        e.setPath("/videos/" + id + ".mp4");
        return e;
    }

    @Test
    public void mergedVideosRoundTripThroughTheProvider() {
        RecorderRepository repo = RecorderRepository.getInstance();
        repo.insert(video("a", "com.tencent.ig", 1, 1, 3));
        repo.insertAll(Arrays.asList(video("b", "com.tencent.ig", 0, 1, 2), video("c", "com.tencent.iglite", 0, 5, 4)));

        MergeVideoEntity a = repo.findById("a");
        assertEquals("a video", a.name);
        assertEquals(1, a.locked);
        assertEquals("/videos/a.mp4", a.path);

        // the Moments list: unlocked videos of packages with the prefix, highest order first
        List<MergeVideoEntity> shown = repo.findByHeadPkg("com.tencent.ig");
        assertEquals(Arrays.asList("c", "b"), Arrays.asList(shown.get(0).id, shown.get(1).id));

        // sharing unlocks a video (update copies locked, duration, size and path only)
        a.locked = 0;
        a.name = "renamed";
        a.path = "/videos/a2.mp4";
        repo.update(a);
        MergeVideoEntity updated = repo.findById("a");
        assertEquals(0, updated.locked);
        assertEquals("a video", updated.name);
        assertEquals("/videos/a2.mp4", updated.path);

        // the day's summary counts every video and lists the unlocked ones
        MergeVideoPage day = RecordingStore.buildSummary("2026-12-16");
        assertEquals(9, day.getPageNum());
        assertEquals(9000L, day.getTotal());
        assertEquals(3, day.getItems().size());

        repo.updateLocked(video("b", "com.tencent.ig", 1, 1, 2));
        repo.remove(repo.findById("c"));
        assertEquals(Arrays.asList("a"), ids(repo.findByHeadPkg("com.tencent.ig")));
        Cursor count = repo.queryCount();
        count.moveToFirst();
        assertEquals(2, count.getInt(0));
        count.close();
    }

    private static List<String> ids(List<MergeVideoEntity> list) {
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).id;
        }
        return Arrays.asList(ids);
    }

    @Test
    public void unknownPathsAndMissingArgsChangeNothing() {
        RecorderRepository.getInstance().insert(video("x", "p", 0, 0, 1));
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // a path the provider does not serve
        assertNull(resolver.query(Uri.withAppendedPath(RecorderContentProvider.mergeVideoUri, "other"), null, null, null, null));
        // deleting needs selection args except on "del", which empties the table
        resolver.delete(Uri.withAppendedPath(RecorderContentProvider.mergeVideoUri, "delete"), null, null);
        assertEquals("x", RecorderRepository.getInstance().findById("x").id);
        RecorderRepository.getInstance().clear();
        assertNull(RecorderRepository.getInstance().findById("x").id);
        assertTrue(RecorderRepository.getInstance().findByHeadPkg("p").isEmpty());
    }
}
