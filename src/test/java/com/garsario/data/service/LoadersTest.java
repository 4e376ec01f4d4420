package com.garsario.data.service;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.garsario.data.DataTestApp;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.manager.FileDownloadCache;
import com.garsario.data.manager.GameDetectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import material.com.base.util.PermissionFlowPrefs;
import material.com.base.util.PreferenceUtils;
import java.util.List;

import server.StubServer;

import static com.oz.reporter.ReporterState.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loaders as Android starts them, against the stand-in config server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class LoadersTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
    }

    @After
    public void tearDown() {
        server.stop();
        AppDatabase.getInstance().close();
    }

    private static int rows(String table) {
        Cursor cursor = AppDatabase.getInstance().query("select count(*) from " + table, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void mapLoaderFillsTheSupplyTablesAndReloadsOnlyANewerMapOrApp() throws Exception {
        Robolectric.buildIntentService(LoadGameMapDataService.class).create().handleIntent();

        assertEquals(3, rows("supply_group"));
        assertEquals(3, rows("supply"));
        Cursor cursor = AppDatabase.getInstance().query("select pkg from supply where id = 'pubg_m1'", null);
        cursor.moveToFirst();
        assertEquals("com.tencent.ig", cursor.getString(0));
        cursor.close();
        assertEquals(3, (int) PreferenceUtils.get(RuntimeEnvironment.getApplication(), "db_map_version", -1));

        // the same map for the same app version is not loaded again
        AppDatabase.getInstance().supplyDao().deleteSuppliesByPkg("com.tencent.ig");
        Robolectric.buildIntentService(LoadGameMapDataService.class).create().handleIntent();
        assertEquals(1, rows("supply"));
    }

    @Test
    public void musicLoaderDownloadsEachMusicAndStoresItsLocalFile() throws Exception {
        LoadMusicDataService.start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(LoadMusicDataService.class, started).create().handleIntent();

        await(() -> rows("save_musics") == 2);
        Cursor cursor = AppDatabase.getInstance().musicDao().getAllMusics();
        cursor.moveToFirst();
        assertEquals("Beat", cursor.getString(cursor.getColumnIndex("name")));
        File file = new File(cursor.getString(cursor.getColumnIndex("local_url")));
        cursor.close();
        assertTrue(file.getPath(), file.getPath().endsWith("/musicDownload/beat.mp3") && file.length() > 0);
        assertTrue(server.received().toString().contains("GET cdn.config.example/music/calm.mp3"));
    }

    @Test
    public void aConfigThatIsNotNewerIsNotLoadedAgainAndAFailedDownloadIsReported() throws Exception {
        PermissionFlowPrefs.putInt(RuntimeEnvironment.getApplication(), "db_music_version", 2);
        Robolectric.buildIntentService(LoadMusicDataService.class).create().handleIntent();
        assertEquals(1, server.received().size());

        final String[] failure = new String[1];
        FileDownloadCache.getInstance(RuntimeEnvironment.getApplication()).loadFile(
                "http://cdn.config.example/music/missing.mp3", "/musicDownload/", new FileDownloadCache.LoadCallback() {
                    @Override
                    public void onSuccess(String url, String localPath) {
                        failure[0] = "saved " + localPath;
                    }

                    @Override
                    public void onFailure(String reason) {
                        failure[0] = reason;
                    }
                });
        await(() -> failure[0] != null);
        assertEquals("Fail", failure[0]);
    }

    @Test
    public void voiceLoaderStoresTypesPackagesAndDownloadedVoices() throws Exception {
        Robolectric.buildIntentService(LoadVoiceMusicDataService.class).create().handleIntent();

        await(() -> rows("save_voices") == 2);
        assertEquals(1, rows("type_voices"));
        assertEquals(1, rows("package_voices"));
        Cursor cursor = AppDatabase.getInstance().query("select local_url from save_voices where msg = 'Double kill'", null);
        cursor.moveToFirst();
        assertTrue(new File(cursor.getString(0)).isFile());
        cursor.close();
    }

    @Test
    public void gameLoaderSavesTheInstalledSupportedGamesAndPublishesThem() throws Exception {
        for (String pkg : new String[]{"com.tencent.ig", "com.example.notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        SaveGameEntity uninstalled = new SaveGameEntity();
        uninstalled.packageName = "com.epicgames.fortnite";
        AppDatabase.getInstance().saveGameDao().insertSaveGame(uninstalled);

        LoadGameDataService.start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LoadGameDataService.class, started).create();

        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return GameDetectManager.getInstance().getSaveGameLiveData().getValue() != null;
        });
        List<SaveGameEntity> saved = AppDatabase.getInstance().saveGameDao().getAllSaveGames();
        assertEquals(1, saved.size());
        assertEquals("com.tencent.ig", saved.get(0).packageName);
        assertEquals("com.tencent.ig", GameDetectManager.getInstance().getSaveGameLiveData().getValue().get(0).packageName);
    }
}
