/*
 * Holds one process-wide Room database stored in the "reporter.db" file and exposes its single
 * DAO. getInstance builds it lazily through initialize, which also starts a background "db-io"
 * HandlerThread and keeps a Handler on that thread's looper. The database is built with
 * main-thread queries allowed and with a version 1 to 2 migration that leaves the schema
 * unchanged.
 */
package com.oz.reporter.database.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.oz.reporter.database.dao.ReporterDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ReporterDao reporterDao();
    private static volatile AppDatabase INSTANCE;
    private static Handler workerHandler ;

    /**
     * Lets a version-1 file open at version 2 without being rebuilt; because the body does
     * nothing, the existing table must already match the version-2 layout that Room checks after
     * migrating.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nothing to migrate.
        }
    };


    public static AppDatabase getInstance(Context context){
        // Fast unlocked check on the volatile field; initialize repeats the check under the class
        // lock, so concurrent first callers build only one instance.
        if(INSTANCE == null){
            initialize(context);
        }
        return INSTANCE;
    }

    public static synchronized void initialize(Context context){
        if(INSTANCE == null){
            synchronized (AppDatabase.class) {
                // Given AppDatabase.class, Room's builder finds the generated AppDatabase_Impl
                // subclass and creates it.
                INSTANCE = Room.databaseBuilder(context, AppDatabase.class, "reporter.db")
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2)
                        .build();

                // add worker handler.
                HandlerThread thread = new HandlerThread("db-io");
                thread.start();
                workerHandler = new Handler(thread.getLooper());
            }
        }
    }

}
