package material.com.top.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.oz.report.ReportFacade;
import com.oz.reporter.ReporterState;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import material.com.top.TopTestState;
import material.com.base.util.PreferenceUtils;
import material.com.top.R;
import material.com.top.model.CardModel;
import material.com.top.adapter.CardAdapter;
import material.com.top.app.BigFootApplication;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class MainActivityTest {
    @After
    public void tearDown() throws Exception {
        TopTestState.forget();
    }

    @Before
    public void savedGame() {
        SaveGameEntity game = new SaveGameEntity();
        game.setPackageName("com.tencent.ig");
        game.setAppName("PUBG MOBILE");
        AppDatabase.getInstance().saveGameDao().insertSaveGame(game);
        // not the very first start: the home tab lists the saved games as it comes up
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_first_start", false);
    }

    @Test
    public void launcherShowsTheHomeTabWithTheGameAndTheCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_home).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        assertEquals("PUBG MOBILE", ((TextView) activity.findViewById(R.id.game_list_title_name)).getText().toString());
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        assertEquals(CardModel.CARD_PERMISSION, ((CardAdapter) cards.getAdapter()).getData().get(0).getItemType());
    }

    @Test
    public void eventsStillBufferedAreSentWhenTheAppGoesToTheBackground() throws Exception {
        StubServer server = new StubServer(0).start();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN)).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // within five seconds of the start's own event, so it waits in the buffer
            ReportFacade.report("homeLastTap");

            controller.pause().stop();

            ReporterState.await(() -> server.received().stream().anyMatch(r -> r.body.contains("\"event_name\":\"homeLastTap\"")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackWithoutTextShowsItsWarningAndStaysOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.tv_start_feedback).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(activity.getString(R.string.feedbacks_content_null_warn), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
