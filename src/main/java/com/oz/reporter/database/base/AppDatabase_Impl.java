package com.oz.reporter.database.base;

import android.arch.persistence.room.d;
import android.arch.persistence.room.h;

import com.oz.reporter.database.dao.ReporterDao;
import com.oz.reporter.database.dao.ReporterDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  private volatile ReporterDao _reporterDao;

  @Override
  protected android.arch.persistence.a.c_2 b(android.arch.persistence.room.a_2 configuration) {
    final h _openCallback = new h(configuration, new h.a_2(2) {
      @Override
      public void b(android.arch.persistence.a.b_2 _db) {
        // AUTOINCREMENT keeps deleted ids from being reused. Only reporterJson may be NULL; both
        // times are required.
        _db.c("CREATE TABLE IF NOT EXISTS `table_reporter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reporterJson` TEXT, `createTime` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here equals the first string passed to the callback below. Keep the two
        // identical.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"746d39b7589767b2d53b156ad784e93a\")");
      }

      @Override
      public void a(android.arch.persistence.a.b_2 _db) {
        // Drops only table_reporter, so every stored report is lost.
        _db.c("DROP TABLE IF EXISTS `table_reporter`");
      }

      @Override
      protected void d(android.arch.persistence.a.b_2 _db) {
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.persistence.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.persistence.a.b_2 _db) {
        final HashMap<String, android.arch.persistence.room.b.b_2.a_2> _columnsTableReporter = new HashMap<String, android.arch.persistence.room.b.b_2.a_2>(4);
        // These values mirror the CREATE TABLE text: true for the three NOT NULL columns, and 1
        // only for the primary key id.
        _columnsTableReporter.put("id", new android.arch.persistence.room.b.b_2.a_2("id", "INTEGER", true, 1));
        _columnsTableReporter.put("reporterJson", new android.arch.persistence.room.b.b_2.a_2("reporterJson", "TEXT", false, 0));
        _columnsTableReporter.put("createTime", new android.arch.persistence.room.b.b_2.a_2("createTime", "INTEGER", true, 0));
        _columnsTableReporter.put("eventTime", new android.arch.persistence.room.b.b_2.a_2("eventTime", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.b.b_2.b_3> _foreignKeysTableReporter = new HashSet<android.arch.persistence.room.b.b_2.b_3>(0);
        final HashSet<android.arch.persistence.room.b.b_2.d> _indicesTableReporter = new HashSet<android.arch.persistence.room.b.b_2.d>(0);
        final android.arch.persistence.room.b.b_2 _infoTableReporter = new android.arch.persistence.room.b.b_2("table_reporter", _columnsTableReporter, _foreignKeysTableReporter, _indicesTableReporter);
        final android.arch.persistence.room.b.b_2 _existingTableReporter = android.arch.persistence.room.b.b_2.a(_db, "table_reporter");
        // If the table on disk differs in columns, foreign keys or indices, opening stops with an
        // exception instead of running on a mismatched schema.
        if (!_infoTableReporter.equals(_existingTableReporter)) {
          throw new IllegalStateException("Migration didn't properly handle table_reporter(com.oz.reporter.database.entity.ReporterEntity).\n"
                  + " Expected:\n" + _infoTableReporter + "\n"
                  + " Found:\n" + _existingTableReporter);
        }
      }
    }, "746d39b7589767b2d53b156ad784e93a", "d3b78a0812a436a6fa9237a625b86de7");
    final android.arch.persistence.a.c_2.b_2 _sqliteConfig = android.arch.persistence.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final android.arch.persistence.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d c() {
    // table_reporter is the only table named.
    return new d(this, "table_reporter");
  }

  @Override
  public ReporterDao reporterDao() {
    // Unlocked read first. The volatile field plus a second check under the lock give one DAO per
    // database instance.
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
