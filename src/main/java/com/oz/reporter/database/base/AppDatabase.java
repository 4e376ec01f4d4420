package com.oz.reporter.database.base;

import android.arch.persistence.a.b_2;
import android.arch.persistence.room.a.a_2;
import android.arch.persistence.room.e;
import android.arch.persistence.room.f;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.oz.reporter.database.dao.ReporterDao;

public abstract class AppDatabase extends f {
    public abstract ReporterDao reporterDao();
    private static volatile AppDatabase INSTANCE;
    private static Handler workerHandler ;

    /**
     * Version 1 to 2 changes no schema, so stored reports are kept across the upgrade.
     */
    private static final a_2 MIGRATION_1_2 = new a_2(1, 2) {
        @Override
        public void a(b_2 database) {
            // Nothing to migrate.
        }
    };


    /**
     * Unlocked check first. initialize checks again under the class lock, so only one database is
     * built.
     */
    public static AppDatabase getInstance(Context context){
        if(INSTANCE == null){
            initialize(context);
        }
        return INSTANCE;
    }

    public static synchronized void initialize(Context context){
        if(INSTANCE == null){
            synchronized (AppDatabase.class) {
                INSTANCE = e.a(context, AppDatabase.class, "reporter.db")
                        .a()
                        .a(MIGRATION_1_2)
                        .c();

                // add worker handler.
                HandlerThread thread = new HandlerThread("db-io");
                thread.start();
                workerHandler = new Handler(thread.getLooper());
            }
        }
    }

}
