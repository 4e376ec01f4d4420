/*
 * Room database holding the upload queue plus map and radar capture data, exposed as one lazily
 * built instance. getInstance builds it through initialize on first use, and callers then reach
 * the tables through the three DAO getters.
 */
package com.garsario.capture_uploader.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.garsario.capture_uploader.database.dao.MapDataDao;
import com.garsario.capture_uploader.database.dao.RadarDataDao;
import com.garsario.capture_uploader.database.dao.UploadRecordDao;

public abstract class UploaderDatabase extends RoomDatabase {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built database.
     */
    private static volatile UploaderDatabase instance;

    public abstract UploadRecordDao getUploadItemDao();

    public abstract RadarDataDao getRadarDataDao();

    public abstract MapDataDao getMapDataDao();

    public static UploaderDatabase getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            synchronized(UploaderDatabase.class) {
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing.
                instance = Room.databaseBuilder(context, UploaderDatabase.class, "bf_upload2.db").allowMainThreadQueries().addMigrations(MIGRATION_1_2).build();
            }
        }
    }

    /**
     * Runs no SQL, so version 1 tables stay as they are and must already pass the schema check in
     * validateMigration.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
}
