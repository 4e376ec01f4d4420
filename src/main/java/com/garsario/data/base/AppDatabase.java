/*
 * Keeps one shared Room database for the app, built on first use by getInstance or rebuilt when
 * the current one is closed. Each build opens the database at once, so an open instance exists
 * before the lock is released. Each build also starts a new "db-io" background thread for
 * dbHandler and stops the looper of the previous one. The builder allows queries on the main
 * thread and registers an empty 1→2 migration. It also registers a callback that fills top_games
 * only when the database file is first created. The abstract accessors return the DAOs for each
 * table.
 */
package com.garsario.data.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.os.HandlerThread;

import com.garsario.data.dao.SaveGameDao;
import com.garsario.data.dao.SaveVoiceDao;
import com.garsario.data.dao.SupplyDao;
import com.garsario.data.dao.MusicDao;
import com.garsario.data.dao.TopGameDao;
import com.garsario.data.dao.VoiceDataDao;
import com.garsario.data.dao.VoicePackageDao;

import material.com.base.app.BaseApplication;

public abstract class AppDatabase extends RoomDatabase {

  /**
   * Volatile so the unlocked check in getInstance sees either null or a fully built instance,
   * never a partly built one.
   */
  private static volatile AppDatabase instance;

  /**
   * Replaced on every rebuild, so only the handler of the latest build's thread stays valid.
   */
  private static Handler dbHandler;

  public static AppDatabase getInstance() {
    // Lock-free fast path; a closed instance counts as absent, so a caller never gets back a
    // closed database.
    if (instance == null || !instance.isOpen()) {
      createDatabase();
    }
    return instance;
  }

  /**
   * Checks again under the lock because another thread may have finished a build while this one
   * waited.
   */
  private synchronized static void createDatabase() {
    if (instance == null || !instance.isOpen()) {
      synchronized (AppDatabase.class) {
        if (instance == null || !instance.isOpen()) {
          instance = Room.databaseBuilder(BaseApplication.getInstance(),
            AppDatabase.class,
            "bigfoot20.db")
                       .allowMainThreadQueries()
                       .addMigrations(MIGRATION_1_2)
                       .addCallback(SEED_TOP_GAMES)
                       .build();
          // Room opens lazily: opened here, under the lock, so no other caller builds another one.
          instance.getOpenHelper().getWritableDatabase();

          // Quits the previous thread's looper before making a new one, so repeated rebuilds do
          // not keep old threads running.
          if (dbHandler != null) {
            dbHandler.getLooper().quit();
          }
          HandlerThread handlerThread = new HandlerThread("db-io");
          handlerThread.start();
          dbHandler = new Handler(handlerThread.getLooper());
        }
      }
    }
  }

  public abstract TopGameDao topGameDao();

  public abstract VoiceDataDao voiceDataDao();

  public abstract SupplyDao supplyDao();

  public abstract MusicDao musicDao();

  public abstract SaveGameDao saveGameDao();

  public abstract SaveVoiceDao voiceTypeDao();

  public abstract VoicePackageDao voicePackageDao();

  /**
   * top_games lists the games the app supports; LoadGameDataService keeps only the installed apps
   * found in it. It is filled when the database file is created.
   */
  private static final Callback SEED_TOP_GAMES = new Callback() {
    // Runs only when the database file is created, not when an existing file is opened, so later
    // edits to the list do not reach installs that already have the file.
    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
      String[][] games = {{"PUBG MOBILE", "com.tencent.ig"}, {"Fortnite", "com.epicgames.fortnite"}};
      for (int i = 0; i < games.length; i++) {
        ContentValues values = new ContentValues();
        values.put("name", games[i][0]);
        values.put("pkg", games[i][1]);
        // Rank follows array order and is 1-based: the first pair gets rankNum 1 and the second
        // gets 2.
        values.put("rankNum", i + 1);
        // CONFLICT_REPLACE makes a row that clashes on a unique key replace the older row instead
        // of failing the create.
        db.insert("top_games", SQLiteDatabase.CONFLICT_REPLACE, values);
      }
    }
  };

  /**
   * With this registered, a version-1 file opens at version 2 with its tables and data unchanged,
   * instead of Room rejecting it for lack of a migration path.
   */
  private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      // Empty migration from version 1 to 2.
    }
  };
}
