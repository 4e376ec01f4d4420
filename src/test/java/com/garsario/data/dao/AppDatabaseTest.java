package com.garsario.data.dao;

import com.garsario.data.DataTestApp;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.TopGameEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class AppDatabaseTest {

    @After
    public void tearDown() {
        AppDatabase.getInstance().close();
    }

    private static SaveGameEntity game(String pkg, int clicks) {
        SaveGameEntity entity = new SaveGameEntity();
        entity.packageName = pkg;
        entity.appName = pkg;
        entity.clickNum = clicks;
        return entity;
    }

    @Test
    public void saveGameInsertReplacesUpdateUpdatesAndDeleteDeletes() {
        SaveGameDao dao = AppDatabase.getInstance().saveGameDao();

        dao.insertSaveGame(game("com.tencent.ig", 1));
        dao.insertSaveGame(game("com.tencent.ig", 2));
        dao.insertSaveGames(Arrays.asList(game("com.epicgames.fortnite", 0), game("com.other", 0)));
        assertEquals(3, dao.getAllSaveGames().size());
        assertEquals(2, dao.getSaveGame("com.tencent.ig").clickNum);

        dao.updateSaveGame(game("com.tencent.ig", 5));
        assertEquals(5, dao.getSaveGame("com.tencent.ig").clickNum);

        // the rows whose package is not among the installed ones
        List<SaveGameEntity> gone = dao.getSaveGamesNotIn(Arrays.asList("com.tencent.ig", "com.epicgames.fortnite"));
        assertEquals(1, gone.size());
        dao.delete(gone.get(0));
        assertNull(dao.getSaveGame("com.other"));
        assertEquals(2, dao.getAllSaveGames().size());
    }

    @Test
    public void callersRacingBeforeTheFirstQueryShareOneOpenDatabase() throws Exception {
        AppDatabase.getInstance().close();
        CountDownLatch go = new CountDownLatch(1);
        ExecutorService loaders = Executors.newFixedThreadPool(4);
        List<Future<AppDatabase>> calls = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            calls.add(loaders.submit(() -> {
                go.await();
                AppDatabase db = AppDatabase.getInstance();
                db.saveGameDao().getAllSaveGames();
                return db;
            }));
        }
        go.countDown();
        Set<AppDatabase> seen = new HashSet<>();
        for (Future<AppDatabase> call : calls) {
            seen.add(call.get());
        }
        loaders.shutdown();
        assertEquals(1, seen.size());
    }

    @Test
    public void aNewDatabaseListsTheSupportedGamesAndClearAllTablesEmptiesIt() {
        AppDatabase db = AppDatabase.getInstance();
        List<TopGameEntity> top = db.topGameDao().getByPackages(Arrays.asList("com.epicgames.fortnite", "com.tencent.ig", "com.other"));
        assertEquals(2, top.size());
        assertEquals("com.tencent.ig", top.get(0).pkg);

        db.saveGameDao().insertSaveGame(game("com.tencent.ig", 1));
        db.clearAllTables();
        assertEquals(Collections.emptyList(), db.saveGameDao().getAllSaveGames());
        assertEquals(Collections.emptyList(), db.topGameDao().getByPackages(Collections.singletonList("com.tencent.ig")));
    }
}
