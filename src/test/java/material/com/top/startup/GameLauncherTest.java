package material.com.top.startup;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.BigfootDataClient;
import com.oz.config.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import material.com.top.TopTestState;
import material.com.base.util.PermissionFlowPrefs;
import material.com.top.app.BigFootApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class GameLauncherTest {
    private static final String PUBG = "com.tencent.ig";
    private static final String FORTNITE = "com.epicgames.fortnite";

    @After
    public void tearDown() throws Exception {
        TopTestState.forget();
    }

    private static void save(String pkg) {
        SaveGameEntity game = new SaveGameEntity();
        game.setPackageName(pkg);
        game.setAppName(pkg);
        AppDatabase.getInstance().saveGameDao().insertSaveGame(game);
    }

    private static int clicks(String pkg) {
        return AppDatabase.getInstance().saveGameDao().getSaveGame(pkg).getClickNum();
    }

    @Test
    public void theFirstLaunchOfALockedGameRaisesItsUnlockCardAndAMissingGameIsStillCounted() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName pubgActivity = new ComponentName(PUBG, PUBG + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pubgActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pubgActivity, launcher);
        save(PUBG);
        save(FORTNITE);
        SupplyGroupEntity group = new SupplyGroupEntity();
        group.setId("pubg-supply");
        group.pkg = PUBG;
        group.setLocked(1);
        BigfootDataClient.getInstance().insertGroup(group);

        assertEquals(PUBG, GameLauncher.launchGame(app, PUBG, 0).activityInfo.packageName);
        assertTrue(PermissionFlowPrefs.get(app, PUBG + "_start_game_time", 0L) > 0);
        assertTrue(AppPrefs.getKeepAliveFlag(PUBG, false));

        // not installed: still counted, nothing to start; its card waits while PUBG's is up
        assertNull(GameLauncher.launchGame(app, FORTNITE, 0));
        assertEquals(1, clicks(FORTNITE));
        assertFalse(AppPrefs.getKeepAliveFlag(FORTNITE, false));
    }
}
