package material.com.top.ui.fragment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.oz.permission.manager.PermissionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import material.com.top.TopTestState;
import material.com.base.util.PreferenceUtils;
import material.com.top.R;
import material.com.top.ui.activity.MainActivity;
import material.com.top.app.BigFootApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class GameStartMainFragmentTest {
    private static final String GAME = "com.tencent.ig";

    @After
    public void tearDown() throws Exception {
        TopTestState.forget();
    }

    @Test
    public void startButtonLaunchesTheGameAndCountsTheClick() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName gameActivity = new ComponentName(GAME, GAME + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameActivity, launcher);
        SaveGameEntity game = new SaveGameEntity();
        game.setPackageName(GAME);
        game.setAppName("PUBG MOBILE");
        AppDatabase.getInstance().saveGameDao().insertSaveGame(game);
        PreferenceUtils.putBoolean(app, "key_first_start", false);
        // both permissions the launch flow asks for are already held
        ShadowSettings.setCanDrawOverlays(true);
        PermissionManager.getInstance().pendingIntent = new Intent();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent launched = shadowOf(app).getNextStartedActivity();
        while (launched != null && !GAME.equals(launched.getComponent() == null ? launched.getPackage()
                : launched.getComponent().getPackageName())) {
            launched = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(gameActivity, launched.getComponent());
        assertEquals(1, AppDatabase.getInstance().saveGameDao().getSaveGame(GAME).getClickNum());
        boolean guardTold = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            guardTold |= "start_game".equals(service.getAction());
        }
        assertTrue(guardTold);
    }
}
