/*
 * Provides one shared Room database file with three DAOs, built on the application context and
 * allowing main-thread queries. Callers use getInstance, which checks without a lock and falls
 * back to createDatabase, so a null or closed instance is rebuilt on next access.
 */
package com.oz.screencapture.recorder.auto.repository.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

import com.oz.screencapture.recorder.auto.repository.db.dao.RecorderFileDao;
import com.oz.screencapture.recorder.auto.repository.db.dao.SettingDao;
import com.oz.screencapture.recorder.auto.repository.db.dao.TaskDao;

import material.com.base.app.BaseApplication;

public abstract class RecorderDatabase extends RoomDatabase {

    /**
     * Volatile so the unlocked read in getInstance sees an instance fully built by createDatabase.
     */
    private static volatile RecorderDatabase instance;

    public abstract SettingDao settingDao();

    public abstract RecorderFileDao recorderFileDao();

    public abstract TaskDao taskDao();

    /**
     * Lets Room open a version-1 file as version 2 while leaving its tables unchanged.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // No schema changes between version 1 and 2.
        }
    };

    public static RecorderDatabase getInstance() {
        // Unlocked check; rebuilds when the instance is null or no longer open.
        if (instance == null || !instance.isOpen()) {
            createDatabase();
        }
        return instance;
    }

    /**
     * Static synchronized holds the class monitor, so only one caller builds at a time; the
     * re-check lets a caller that waited reuse the database just built.
     */
    public static synchronized void createDatabase() {
        if (instance == null || !instance.isOpen()) {
            synchronized (RecorderDatabase.class) {
                if (instance == null || !instance.isOpen()) {
                    instance = Room.databaseBuilder(BaseApplication.getInstance(), RecorderDatabase.class, "auto_recorder.sqlite3").allowMainThreadQueries().addMigrations(MIGRATION_1_2).build();
                    // Room opens lazily: opened here, so isOpen() holds until close().
                    instance.getOpenHelper().getWritableDatabase();
                }
            }
        }
    }
}
