package material.com.top.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import material.com.base.util.PreferenceUtils;
import material.com.top.R;
import material.com.top.TopTestState;
import material.com.top.adapter.DayListAdapter;
import material.com.top.app.BigFootApplication;
import material.com.top.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Moments tab: merged highlights from the recorder provider, grouped by day, and manage mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class MomentFragmentTest {

    @After
    public void tearDown() throws Exception {
        RecorderDatabase.getInstance().close();
        TopTestState.forget();
    }

    private static File clip(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 8});
        }
        return file;
    }

    private static void video(String id, String date, int kills, String path) {
        MergeVideoEntity e = new MergeVideoEntity();
        e.setId(id);
        e.setName(id);
        e.setPkg("com.tencent.ig");
        e.setDate(date);
        e.setKills(kills);
        e.setGameTime(60_000L * kills);
        e.setPath(path);
        RecorderRepository.getInstance().insert(e);
    }

    private static View momentsTab() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_first_start", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        activity.findViewById(R.id.tab_moment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void highlightsAreGroupedByDayAndAMissingFileIsDropped() throws IOException {
        video("a", "2026-12-14", 2, clip("a").getPath());
        video("b", "2026-12-15", 3, clip("b").getPath());
        video("c", "2026-12-15", 1, clip("c").getPath());
        video("gone", "2026-12-15", 5, "/nowhere/gone.mp4");

        View tab = momentsTab();

        assertEquals("(3)", ((TextView) tab.findViewById(R.id.toolbar_num)).getText().toString());
        RecyclerView days = tab.findViewById(R.id.recycler_view);
        assertTrue(days.getAdapter() instanceof DayListAdapter);
        assertEquals(2, days.getAdapter().getItemCount());
        // each day's header counts its clips
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = days.getAdapter().createViewHolder(days, 0);
            days.getAdapter().bindViewHolder(row, i);
            counts.append(((TextView) row.itemView.findViewById(R.id.tv_text)).getText()).append(' ');
        }
        assertTrue(counts.toString(), counts.toString().contains("Highlight video(1)") && counts.toString().contains("Highlight video(2)"));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_moment_empty_view).getVisibility());
        // the entry whose file is gone is locked, so it no longer shows
        assertEquals(1, RecorderRepository.getInstance().findById("gone").getLocked());
    }

    @Test
    public void manageModeDeletesTheSelectedVideosAndTheirFiles() throws IOException {
        File a = clip("a");
        video("a", "2026-12-15", 2, a.getPath());

        View tab = momentsTab();
        tab.findViewById(R.id.tv_manage).performClick();
        ((CheckBox) tab.findViewById(R.id.cb_all)).setChecked(true);
        tab.findViewById(R.id.ll_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.exists());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_moment_empty_view).getVisibility());
        // the deleted day's row is gone from under the empty view
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildCount());
        assertTrue(RecorderRepository.getInstance().findByHeadPkg("com.tencent.ig").isEmpty());
    }

    @Test
    public void withoutVideosTheEmptyViewShows() {
        View tab = momentsTab();

        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_moment_empty_view).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_manage).getVisibility());
    }
}
