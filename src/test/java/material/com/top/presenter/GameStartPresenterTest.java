package material.com.top.presenter;

import android.app.Application;

import com.oz.config.AppPrefs;
import com.oz.reporter.ReporterState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import material.com.top.TopTestState;
import material.com.base.util.PermissionFlowPrefs;
import material.com.base.util.PrefStore;
import material.com.base.util.TaskExecutor;
import material.com.top.adapter.CardAdapter;
import material.com.top.model.CardModel;
import material.com.top.app.BigFootApplication;
import material.com.top.startup.StartupChecks;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class GameStartPresenterTest {

    @After
    public void tearDown() throws Exception {
        TopTestState.forget();
    }

    private static String card(int type, boolean on) {
        return "{\"type\":" + type + ",\"card_switch\":" + on + ",\"title\":\"card " + type + "\"}";
    }

    private static List<Integer> loadTypes(Application app) {
        CardAdapter adapter = new CardAdapter(app, new ArrayList<CardModel>());
        new GameStartPresenter(null, null).loadCards(app, adapter);
        List<Integer> types = new ArrayList<>();
        for (CardModel model : adapter.getData()) {
            types.add(model.getItemType());
        }
        return types;
    }

    /** Runs the start's checks and waits for the app's executor, which fetches the config. */
    private static void runChecks() throws Exception {
        StartupChecks.runChecks();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.getExecutor();
        ReporterState.await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
    }

    @Test
    public void permissionCardFirstThenSwitchedOnConfigCardsInOrderThatTheirHandlersAllow() {
        Application app = RuntimeEnvironment.getApplication();
        // 3 needs Discord installed, 2 needs a played game and no rating yet, 5 is switched off,
        // 7 is the header's advance card, 100 only stores its switch
        PrefStore.putString(app, "appsp", "key_bigfoot_config", "{\"card\":[" + card(3, true) + ","
                + card(1, true) + "," + card(7, true) + "," + card(6, true) + "," + card(2, true) + ","
                + card(4, true) + "," + card(5, false) + "," + card(100, true) + "]}");

        List<Integer> types = loadTypes(app);
        assertEquals("[0, 1, 6, 4]", types.toString());
        assertTrue(PermissionFlowPrefs.getBoolean(app, "show_invite_dialog", false));

        AppPrefs.setKeepAliveFlag("app_start_game", true);
        assertEquals("[0, 1, 6, 2, 4]", loadTypes(app).toString());
        // a submitted rating is recorded where the rating card's handler reads it
        AppPrefs.setKeepAliveFlag("rating_app", true);
        assertEquals("[0, 1, 6, 4]", loadTypes(app).toString());
    }

    @Test
    public void theConfigFetchedAtStartGivesTheCardsAndAFailedFetchKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer(0).start();
        try {
            runChecks();
            // the stand-in's config: 2 waits for a played game, 3 for Discord, 5 for Fortnite
            assertEquals("[0, 1, 4, 6]", loadTypes(app).toString());

            String stored = PrefStore.getString(app, "appsp", "key_bigfoot_config", "");
            server.handle("cfg.config.example/json", request -> null);
            runChecks();
            assertEquals(stored, PrefStore.getString(app, "appsp", "key_bigfoot_config", ""));
        } finally {
            server.stop();
        }
    }
}
