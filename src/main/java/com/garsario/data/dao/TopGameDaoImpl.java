/*
 * Implements the top_games reads against a shared RoomDatabase and also prepares insert, delete,
 * update and clear statements for TopGameEntity rows keyed on pkg. Each read builds a pooled
 * RoomSQLiteQuery, binds the pkg values, copies the columns name, pkg and rankNum from the cursor
 * into new entities, and then closes the cursor and releases the query.
 */
package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.garsario.data.entity.TopGameEntity;

import java.util.ArrayList;
import java.util.List;

public class TopGameDaoImpl implements TopGameDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTopGameEntity;

  private final EntityInsertionAdapter __insertionAdapterOfTopGameEntity_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTopGameEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTopGameEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TopGameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopGameEntity = new EntityInsertionAdapter<TopGameEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that conflicts on a unique or primary key.
        return "INSERT OR REPLACE INTO `top_games`(`name`,`pkg`,`rankNum`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopGameEntity value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.pkg == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pkg);
        }
        stmt.bindLong(3, value.rankNum);
      }
    };
    this.__insertionAdapterOfTopGameEntity_1 = new EntityInsertionAdapter<TopGameEntity>(__db) {
      @Override
      public String createQuery() {
        // This variant uses OR ABORT, so a conflicting insert fails with a constraint error
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `top_games`(`name`,`pkg`,`rankNum`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopGameEntity value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.pkg == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pkg);
        }
        stmt.bindLong(3, value.rankNum);
      }
    };
    this.__deletionAdapterOfTopGameEntity = new EntityDeletionOrUpdateAdapter<TopGameEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on pkg alone; the name and rankNum of the entity are ignored.
        return "DELETE FROM `top_games` WHERE `pkg` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopGameEntity value) {
        if (value.pkg == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.pkg);
        }
      }
    };
    this.__updateAdapterOfTopGameEntity = new EntityDeletionOrUpdateAdapter<TopGameEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `top_games` SET `name` = ?,`pkg` = ?,`rankNum` = ? WHERE `pkg` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopGameEntity value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.pkg == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pkg);
        }
        stmt.bindLong(3, value.rankNum);
        // The fourth slot repeats pkg for the WHERE clause, so the row is found by the entity's
        // current pkg and that pkg is written back unchanged.
        if (value.pkg == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pkg);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from top_games";
        return _query;
      }
    };
  }

  @Override
  public List<TopGameEntity> getByPackages(List<String> packages) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from top_games where pkg in (");
    final int _inputSize = packages.size();
    // One placeholder is added per element. Example: three packages give "in (?,?,?)" with three
    // arguments bound to slots 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Results are sorted by rankNum, smallest first, whatever order the input list has.
    _stringBuilder.append(") order by rankNum asc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : packages) {
      // A null element is bound as NULL, which matches no row, because pkg = NULL is never true;
      // the other elements still match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfRankNum = _cursor.getColumnIndexOrThrow("rankNum");
      // Packages with no row are simply absent from the result, so the list may be shorter than
      // the input.
      final List<TopGameEntity> _result = new ArrayList<TopGameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TopGameEntity _item_1;
        _item_1 = new TopGameEntity();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.name = _tmpName;
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        _item_1.pkg = _tmpPkg;
        final int _tmpRankNum;
        _tmpRankNum = _cursor.getInt(_cursorIndexOfRankNum);
        _item_1.rankNum = _tmpRankNum;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TopGameEntity getByPackageName(String pkg) {
    // LIMIT 1 keeps at most one row even if several share the same pkg.
    final String _sql = "SELECT * FROM top_games WHERE pkg = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfRankNum = _cursor.getColumnIndexOrThrow("rankNum");
      final TopGameEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new TopGameEntity();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmpName;
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        _result.pkg = _tmpPkg;
        final int _tmpRankNum;
        _tmpRankNum = _cursor.getInt(_cursorIndexOfRankNum);
        _result.rankNum = _tmpRankNum;
      } else {
        // Returns null when no row has this pkg, including when pkg itself is null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
