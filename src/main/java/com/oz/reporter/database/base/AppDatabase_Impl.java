/*
 * Concrete Room database behind AppDatabase. It supplies the open helper that creates, validates
 * and opens the single table_reporter table, an invalidation tracker for that table, a clear-all
 * operation and a lazily created ReporterDao. createOpenHelper wraps a RoomOpenHelper delegate for
 * schema version 2 in a SQLite helper built from the configuration's name and factory. The
 * delegate creates the tables on first creation, runs registered callbacks on create and open, and
 * checks the table layout after a migration.
 */
package com.oz.reporter.database.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.oz.reporter.database.dao.ReporterDao;
import com.oz.reporter.database.dao.ReporterDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Cached DAO; volatile so the double-checked creation in reporterDao publishes a fully built
  // instance to other threads.
  private volatile ReporterDao _reporterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 must equal the migration target declared in AppDatabase. The hash strings passed
    // at the end are compared by RoomOpenHelper with the one stored in room_master_table when the
    // file opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT and reporterJson is the only nullable column; both times must always
        // be given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_reporter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reporterJson` TEXT, `createTime` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity hash; it must match the hash given to RoomOpenHelper,
        // or Room rejects the file on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"746d39b7589767b2d53b156ad784e93a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped here; room_master_table is not touched.
        _db.execSQL("DROP TABLE IF EXISTS `table_reporter`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored before the invalidation tracker is set up and before
        // callbacks run, since both may use it.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: id is a non-null INTEGER at primary-key position 1; createTime and
        // eventTime are non-null; reporterJson is nullable; there are no foreign keys or indices.
        // The live table read by TableInfo.read must equal this exactly. For example, a migration
        // that left eventTime nullable fails the comparison, and the exception lists both layouts.
        final HashMap<String, TableInfo.Column> _columnsTableReporter = new HashMap<String, TableInfo.Column>(4);
        _columnsTableReporter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableReporter.put("reporterJson", new TableInfo.Column("reporterJson", "TEXT", false, 0));
        _columnsTableReporter.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsTableReporter.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableReporter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableReporter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableReporter = new TableInfo("table_reporter", _columnsTableReporter, _foreignKeysTableReporter, _indicesTableReporter);
        final TableInfo _existingTableReporter = TableInfo.read(_db, "table_reporter");
        if (!_infoTableReporter.equals(_existingTableReporter)) {
          throw new IllegalStateException("Migration didn't properly handle table_reporter(com.oz.reporter.database.entity.ReporterEntity).\n"
                  + " Expected:\n" + _infoTableReporter + "\n"
                  + " Found:\n" + _existingTableReporter);
        }
      }
    }, "746d39b7589767b2d53b156ad784e93a", "d3b78a0812a436a6fa9237a625b86de7");
    // The SQLite helper takes its file name from the configuration and routes create, open and
    // upgrade events into the RoomOpenHelper above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The delete runs inside a transaction, so a failure rolls it back; endTransaction in finally
    // always closes the transaction.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_reporter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only table_reporter is tracked, so observers are told about changes to that table alone.
    return new InvalidationTracker(this, "table_reporter");
  }

  @Override
  public ReporterDao reporterDao() {
    // Lock-free fast path; the synchronized block re-checks so only one ReporterDao_Impl is ever
    // created.
    if (_reporterDao != null) {
      return _reporterDao;
    } else {
      synchronized(this) {
        if(_reporterDao == null) {
          _reporterDao = new ReporterDao_Impl(this);
        }
        return _reporterDao;
      }
    }
  }
}
