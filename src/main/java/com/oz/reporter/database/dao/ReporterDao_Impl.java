/*
 * Implements ReporterDao over a RoomDatabase using helpers built once in the constructor: an
 * insert-or-replace adapter, an update adapter, and shared statements for clearing the table and
 * for deleting by createTime. Each write runs inside a begin, set-successful and end transaction,
 * so it commits only when no exception escapes. Shared statements are acquired before the
 * transaction and released afterwards. Reads return open cursors that the caller must close.
 */
package com.oz.reporter.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ReporterDao_Impl implements ReporterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReporterEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReporterEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCreateTime;

  public ReporterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReporterEntity = new EntityInsertionAdapter<ReporterEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity still holding the default id 0
        // gets a fresh AUTOINCREMENT id. Any other id replaces the row with that id: an entity
        // with id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `table_reporter`(`id`,`reporterJson`,`createTime`,`eventTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReporterEntity value) {
        stmt.bindLong(1, value.id);
        if (value.reporterJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reporterJson);
        }
        stmt.bindLong(3, value.createTime);
        stmt.bindLong(4, value.eventTime);
      }
    };
    this.__updateAdapterOfReporterEntity = new EntityDeletionOrUpdateAdapter<ReporterEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the WHERE key, so an entity whose id has no
        // row updates nothing; OR ABORT stops the statement on a constraint failure.
        return "UPDATE OR ABORT `table_reporter` SET `id` = ?,`reporterJson` = ?,`createTime` = ?,`eventTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReporterEntity value) {
        stmt.bindLong(1, value.id);
        if (value.reporterJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reporterJson);
        }
        stmt.bindLong(3, value.createTime);
        stmt.bindLong(4, value.eventTime);
        // The fifth parameter is the WHERE key, so the same id selects the row.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from table_reporter";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCreateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The argument arrives as text. Because createTime has INTEGER affinity, SQLite converts
        // numeric text such as "1500" before comparing, so it matches a row storing 1500.
        final String _query = "delete from table_reporter where createTime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ReporterEntity> users) {
    __db.beginTransaction();
    try {
      // All entities in the list are inserted within one transaction, so a failure partway through
      // keeps none of them.
      __insertionAdapterOfReporterEntity.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ReporterEntity users) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfReporterEntity.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ReporterEntity report) {
    __db.beginTransaction();
    try {
      // The number of rows changed is returned by handle but not passed on.
      __updateAdapterOfReporterEntity.handle(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction begins and released in finally, so it is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteByCreateTime(String createTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCreateTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds NULL, and "createTime = NULL" is never true, so a null deletes
      // nothing.
      if (createTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, createTime);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCreateTime.release(_stmt);
    }
  }

  @Override
  public Cursor getAll() {
    final String _sql = "select * from table_reporter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any transaction; the caller owns the returned cursor, and
    // ReporterEntity.fromCursor, for example, closes it.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public Cursor getBefore(String timeInterval) {
    // The comparison is inclusive, so a row whose eventTime equals the argument is returned.
    // Numeric text is converted as in the delete query, and a null argument matches no rows.
    final String _sql = "SELECT * FROM table_reporter where eventTime <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timeInterval == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timeInterval);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }
}
