package com.oz.reporter.database.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.arch.persistence.room.j;
import android.database.Cursor;

import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ReporterDao_Impl implements ReporterDao {
  private final f __db;

  private final c_2 __insertionAdapterOfReporterEntity;

  private final b_2 __updateAdapterOfReporterEntity;

  private final j __preparedStmtOfClear;

  private final j __preparedStmtOfDeleteByCreateTime;

  public ReporterDao_Impl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfReporterEntity = new c_2<ReporterEntity>(__db) {
      @Override
      public String a() {
        // nullif maps an id of 0 to NULL, so an unsaved entity gets an autoincremented id. OR
        // REPLACE overwrites any existing row with the same id.
        return "INSERT OR REPLACE INTO `table_reporter`(`id`,`reporterJson`,`createTime`,`eventTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(android.arch.persistence.a.f stmt, ReporterEntity value) {
        // Parameters are numbered from 1, in the column order of the statement above.
        stmt.a(1, value.id);
        // A null reporterJson is bound as SQL NULL. It is the only nullable column.
        if (value.reporterJson == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.reporterJson);
        }
        stmt.a(3, value.createTime);
        stmt.a(4, value.eventTime);
      }
    };
    this.__updateAdapterOfReporterEntity = new b_2<ReporterEntity>(__db) {
      @Override
      public String a() {
        // The id is bound twice. Parameter 5 selects the existing row, and OR ABORT fails the
        // statement on a constraint conflict.
        return "UPDATE OR ABORT `table_reporter` SET `id` = ?,`reporterJson` = ?,`createTime` = ?,`eventTime` = ? WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.persistence.a.f stmt, ReporterEntity value) {
        stmt.a(1, value.id);
        if (value.reporterJson == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.reporterJson);
        }
        stmt.a(3, value.createTime);
        stmt.a(4, value.eventTime);
        // Must be the id of a stored row. An entity whose id matches no row updates nothing.
        stmt.a(5, value.id);
      }
    };
    this.__preparedStmtOfClear = new j(__db) {
      @Override
      public String a() {
        final String _query = "delete from table_reporter";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCreateTime = new j(__db) {
      @Override
      public String a() {
        final String _query = "delete from table_reporter where createTime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ReporterEntity> users) {
    __db.f();
    try {
      __insertionAdapterOfReporterEntity.a(users);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insert3(ReporterEntity users) {
    __db.f();
    try {
      __insertionAdapterOfReporterEntity.a(users);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void update2(ReporterEntity report) {
    __db.f();
    try {
      __updateAdapterOfReporterEntity.a(report);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void clear() {
    final android.arch.persistence.a.f _stmt = __preparedStmtOfClear.c();
    __db.f();
    try {
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __preparedStmtOfClear.a(_stmt);
    }
  }

  @Override
  public void deleteByCreateTime(String createTime) {
    final android.arch.persistence.a.f _stmt = __preparedStmtOfDeleteByCreateTime.c();
    __db.f();
    try {
      int _argIndex = 1;
      // A null createTime binds NULL. "= NULL" is never true in SQL, so nothing is deleted.
      if (createTime == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, createTime);
      }
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __preparedStmtOfDeleteByCreateTime.a(_stmt);
    }
  }

  @Override
  public Cursor getAll() {
    // The cursor is not closed here; ReporterEntity.fromCursor closes it after reading all rows.
    final String _sql = "select * from table_reporter";
    final i _statement = i.a(_sql, 0);
    final Cursor _result = __db.a(_statement);
    return _result;
  }

  @Override
  public Cursor getBefore(String timeInterval) {
    final String _sql = "SELECT * FROM table_reporter where eventTime <= ?";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL. "<= NULL" matches no row, so the cursor comes back empty.
    if (timeInterval == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, timeInterval);
    }
    final Cursor _result = __db.a(_statement);
    return _result;
  }
}
