/*
 * Maps SaveGameEntity objects to and from rows of the save_games table through the RoomDatabase
 * passed to the constructor. The constructor builds one statement adapter each for insert, delete
 * and update, plus a clear statement. The write methods hand an entity to the matching adapter
 * inside a database transaction. The read methods bind their arguments into a pooled
 * RoomSQLiteQuery, walk the returned Cursor, and copy each column into a new entity. The cursor is
 * closed and the query released before returning.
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

import com.garsario.data.entity.SaveGameEntity;

import java.util.ArrayList;
import java.util.List;

public class SaveGameDaoImpl implements SaveGameDao {
  /**
   * Shared by every adapter and query here; writes use its transaction calls and reads use its
   * query method.
   */
  private final RoomDatabase __db;

  /**
   * Its SQL and bind order are reused by both insertSaveGames and insertSaveGame, so a column
   * change must be made in the query text and in bind together.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSaveGameEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSaveGameEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSaveGameEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SaveGameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaveGameEntity = new EntityInsertionAdapter<SaveGameEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that conflicts on a unique or primary
        // key before writing the new one, so inserting an existing entity overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `save_games`(`packageName`,`rankNum`,`isLovePlay`,`appName`,`isSystemApp`,`lastTime`,`installTime`,`clickNum`,`days`,`launcherName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveGameEntity value) {
        // The Android bindString call does not accept null, so each nullable String gets an
        // explicit bindNull for its slot.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        stmt.bindLong(2, value.rankNum);
        final int _tmp;
        // Booleans are stored as the integers 1 and 0; the read methods turn them back with a
        // nonzero test.
        _tmp = value.isLovePlay ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.appName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.appName);
        }
        final int _tmp_1;
        _tmp_1 = value.isSystemApp ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.lastTime);
        stmt.bindLong(7, value.installTime);
        stmt.bindLong(8, value.clickNum);
        stmt.bindLong(9, value.days);
        // launcherName goes through its getter, unlike the other fields, which are read directly;
        // the read methods likewise use setLauncherName.
        if (value.getLauncherName() == null) {
          stmt.bindNull(10);
        }
        else {
          stmt.bindString(10, value.getLauncherName());
        }
      }
    };
    this.__deletionAdapterOfSaveGameEntity = new EntityDeletionOrUpdateAdapter<SaveGameEntity>(__db) {
      @Override
      public String createQuery() {
        // Only packageName is bound, so every other field of the entity passed to delete is
        // ignored when choosing the row.
        return "DELETE FROM `save_games` WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveGameEntity value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
      }
    };
    this.__updateAdapterOfSaveGameEntity = new EntityDeletionOrUpdateAdapter<SaveGameEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list binds slots 1 to 10 in the same order as the insert, and the WHERE key
        // takes slot 11.
        return "UPDATE OR ABORT `save_games` SET `packageName` = ?,`rankNum` = ?,`isLovePlay` = ?,`appName` = ?,`isSystemApp` = ?,`lastTime` = ?,`installTime` = ?,`clickNum` = ?,`days` = ?,`launcherName` = ? WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveGameEntity value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        stmt.bindLong(2, value.rankNum);
        final int _tmp;
        _tmp = value.isLovePlay ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.appName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.appName);
        }
        final int _tmp_1;
        _tmp_1 = value.isSystemApp ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.lastTime);
        stmt.bindLong(7, value.installTime);
        stmt.bindLong(8, value.clickNum);
        stmt.bindLong(9, value.days);
        if (value.getLauncherName() == null) {
          stmt.bindNull(10);
        }
        else {
          stmt.bindString(10, value.getLauncherName());
        }
        // Slot 11 repeats packageName, so the row is found by the entity's own packageName and
        // that value is also written back unchanged. If no row matches, nothing changes and no
        // error is raised.
        if (value.packageName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.packageName);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from save_games";
        return _query;
      }
    };
  }

  @Override
  public void insertSaveGames(List<SaveGameEntity> saveGameEntities) {
    // The whole list is written inside one transaction. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written
    // from this list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSaveGameEntity.insert(saveGameEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSaveGame(SaveGameEntity entity) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity; the row count it reports is discarded.
      __updateAdapterOfSaveGameEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSaveGame(SaveGameEntity entity) {
    __db.beginTransaction();
    try {
      // Same insert-or-replace statement as the list version, in a transaction of its own.
      __insertionAdapterOfSaveGameEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SaveGameEntity entity) {
    __db.beginTransaction();
    try {
      // Removes the row whose packageName equals the entity's; an entity with no matching row
      // changes nothing.
      __deletionAdapterOfSaveGameEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SaveGameEntity> getAllSaveGames() {
    // Rows are sorted newest lastTime first, and installTime breaks ties. Example: rows with
    // lastTime 5 and installTime 3, and lastTime 5 and installTime 7, come out with the
    // installTime 7 row first.
    final String _sql = "select * from save_games order by lastTime desc,installTime desc";
    // The query takes no arguments, hence the argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing from the result, so a renamed column fails here and not mid-copy.
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfRankNum = _cursor.getColumnIndexOrThrow("rankNum");
      final int _cursorIndexOfIsLovePlay = _cursor.getColumnIndexOrThrow("isLovePlay");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfIsSystemApp = _cursor.getColumnIndexOrThrow("isSystemApp");
      final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("lastTime");
      final int _cursorIndexOfInstallTime = _cursor.getColumnIndexOrThrow("installTime");
      final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
      final int _cursorIndexOfDays = _cursor.getColumnIndexOrThrow("days");
      final int _cursorIndexOfLauncherName = _cursor.getColumnIndexOrThrow("launcherName");
      // Sized to the row count so the list does not grow while filling; an empty table yields an
      // empty list, never null.
      final List<SaveGameEntity> _result = new ArrayList<SaveGameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SaveGameEntity _item;
        _item = new SaveGameEntity();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageName = _tmpPackageName;
        final int _tmpRankNum;
        _tmpRankNum = _cursor.getInt(_cursorIndexOfRankNum);
        _item.rankNum = _tmpRankNum;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLovePlay);
        // Any nonzero stored value reads as true, so 1 and, for example, 2 both give true.
        _item.isLovePlay = _tmp != 0;
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        _item.appName = _tmpAppName;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemApp);
        _item.isSystemApp = _tmp_1 != 0;
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.lastTime = _tmpLastTime;
        final long _tmpInstallTime;
        _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
        _item.installTime = _tmpInstallTime;
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _item.clickNum = _tmpClickNum;
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        _item.days = _tmpDays;
        final String _tmpLauncherName;
        _tmpLauncherName = _cursor.getString(_cursorIndexOfLauncherName);
        _item.setLauncherName(_tmpLauncherName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SaveGameEntity getSaveGame(String packageName) {
    final String _sql = "SELECT * FROM save_games where packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null packageName is bound as NULL; since packageName = NULL is never true in SQL, that
    // call returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfRankNum = _cursor.getColumnIndexOrThrow("rankNum");
      final int _cursorIndexOfIsLovePlay = _cursor.getColumnIndexOrThrow("isLovePlay");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfIsSystemApp = _cursor.getColumnIndexOrThrow("isSystemApp");
      final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("lastTime");
      final int _cursorIndexOfInstallTime = _cursor.getColumnIndexOrThrow("installTime");
      final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
      final int _cursorIndexOfDays = _cursor.getColumnIndexOrThrow("days");
      final int _cursorIndexOfLauncherName = _cursor.getColumnIndexOrThrow("launcherName");
      final SaveGameEntity _result;
      // Only the first row is read; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new SaveGameEntity();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.packageName = _tmpPackageName;
        final int _tmpRankNum;
        _tmpRankNum = _cursor.getInt(_cursorIndexOfRankNum);
        _result.rankNum = _tmpRankNum;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLovePlay);
        _result.isLovePlay = _tmp != 0;
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        _result.appName = _tmpAppName;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemApp);
        _result.isSystemApp = _tmp_1 != 0;
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _result.lastTime = _tmpLastTime;
        final long _tmpInstallTime;
        _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
        _result.installTime = _tmpInstallTime;
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _result.clickNum = _tmpClickNum;
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        _result.days = _tmpDays;
        final String _tmpLauncherName;
        _tmpLauncherName = _cursor.getString(_cursorIndexOfLauncherName);
        _result.setLauncherName(_tmpLauncherName);
      } else {
        // An empty result is reported as null rather than as an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SaveGameEntity> getSaveGamesNotIn(List<String> packageNames) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from save_games where packageName not in (");
    // One placeholder is appended per list element. Example: ["a", "b"] gives "not in (?,?)" with
    // an argument count of 2, and the values are bound to slots 1 and 2.
    final int _inputSize = packageNames.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element makes NOT IN evaluate to NULL for every row not equal to another element, so
    // any null in the list yields an empty result. An empty list gives "not in ()", which SQLite
    // treats as true, so every row is returned.
    for (String _item : packageNames) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfRankNum = _cursor.getColumnIndexOrThrow("rankNum");
      final int _cursorIndexOfIsLovePlay = _cursor.getColumnIndexOrThrow("isLovePlay");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfIsSystemApp = _cursor.getColumnIndexOrThrow("isSystemApp");
      final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("lastTime");
      final int _cursorIndexOfInstallTime = _cursor.getColumnIndexOrThrow("installTime");
      final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
      final int _cursorIndexOfDays = _cursor.getColumnIndexOrThrow("days");
      final int _cursorIndexOfLauncherName = _cursor.getColumnIndexOrThrow("launcherName");
      // This is the same row-to-entity copy as getAllSaveGames, but the rows come back in whatever
      // order SQLite produces, because this query has no ORDER BY.
      final List<SaveGameEntity> _result = new ArrayList<SaveGameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SaveGameEntity _item_1;
        _item_1 = new SaveGameEntity();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item_1.packageName = _tmpPackageName;
        final int _tmpRankNum;
        _tmpRankNum = _cursor.getInt(_cursorIndexOfRankNum);
        _item_1.rankNum = _tmpRankNum;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLovePlay);
        _item_1.isLovePlay = _tmp != 0;
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        _item_1.appName = _tmpAppName;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemApp);
        _item_1.isSystemApp = _tmp_1 != 0;
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item_1.lastTime = _tmpLastTime;
        final long _tmpInstallTime;
        _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
        _item_1.installTime = _tmpInstallTime;
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _item_1.clickNum = _tmpClickNum;
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        _item_1.days = _tmpDays;
        final String _tmpLauncherName;
        _tmpLauncherName = _cursor.getString(_cursorIndexOfLauncherName);
        _item_1.setLauncherName(_tmpLauncherName);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
