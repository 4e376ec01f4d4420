/*
 * Stores and loads MapData rows in the map_data table through Room's low-level statement API. The
 * constructor builds adapters that hold SQL text and bind a MapData's getters to numbered
 * placeholders. insert runs the insertion adapter inside a transaction. findById and
 * findByLocalPath each run a pooled one-argument SELECT and copy the first row's columns back
 * through the matching setters. Every method works on the RoomDatabase passed to the constructor.
 * The column list in the insert SQL and the bind positions must stay in step one to one.
 */
package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import com.garsario.capture_uploader.database.entity.MapData;

public class MapDataDaoImpl implements MapDataDao {
  /**
   * Shared by every adapter and query here; insert opens and ends its transaction on this same
   * instance.
   */
  private final RoomDatabase db;

  /**
   * Built once in the constructor and reused for every entity passed to insert, so its SQL and
   * binding apply to each row alike.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public MapDataDaoImpl(RoomDatabase db) {
    this.db = db;
    // The insert statement's columns and the bind positions below are paired by number, so adding
    // or reordering a column means changing both together.
    this.insertionAdapter = new EntityInsertionAdapter<MapData>(db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id was never set is not written
        // with a literal 0 as its key. A nonzero id such as 42 is written as 42. With OR REPLACE,
        // a row that clashes on a unique key, for example an existing id 42, is removed and
        // replaced by the new values instead of failing the insert.
        return "INSERT OR REPLACE INTO `map_data`(`id`,`localPath`,`gid`,`width`,`height`,`density`,`type`,`screenOritention`,`relativeId`,`relativeLeftX`,`leftX`,`mapPackage`,`relativeMapPackage`,`detectedObj`,`url`,`tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        stmt.bindLong(1, value.getId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalPath());
        }
        if (value.getGid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGid());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeight());
        }
        if (value.getDensity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDensity());
        }
        // type is bound without a null check as a number, unlike the string columns around it.
        stmt.bindLong(7, value.getType());
        if (value.getScreenOrientation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreenOrientation());
        }
        if (value.getRelativeId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRelativeId());
        }
        if (value.getRelativeLeftX() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRelativeLeftX());
        }
        if (value.getLeftX() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLeftX());
        }
        if (value.getMapPackage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMapPackage());
        }
        if (value.getRelativeMapPackage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRelativeMapPackage());
        }
        // The detectedObj column is filled from getMapPackageId. findById and findByLocalPath read
        // it back through setMapPackageId, so the value survives a round trip unchanged.
        if (value.getMapPackageId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMapPackageId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUrl());
        }
        if (value.getTag() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTag());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MapData>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `map_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MapData>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `map_data` SET `id` = ?,`localPath` = ?,`gid` = ?,`width` = ?,`height` = ?,`density` = ?,`type` = ?,`screenOritention` = ?,`relativeId` = ?,`relativeLeftX` = ?,`leftX` = ?,`mapPackage` = ?,`relativeMapPackage` = ?,`detectedObj` = ?,`url` = ?,`tag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        stmt.bindLong(1, value.getId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalPath());
        }
        if (value.getGid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGid());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeight());
        }
        if (value.getDensity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDensity());
        }
        stmt.bindLong(7, value.getType());
        if (value.getScreenOrientation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreenOrientation());
        }
        if (value.getRelativeId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRelativeId());
        }
        if (value.getRelativeLeftX() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRelativeLeftX());
        }
        if (value.getLeftX() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLeftX());
        }
        if (value.getMapPackage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMapPackage());
        }
        if (value.getRelativeMapPackage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRelativeMapPackage());
        }
        if (value.getMapPackageId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMapPackageId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUrl());
        }
        if (value.getTag() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTag());
        }
        // id for the WHERE clause
        stmt.bindLong(17, value.getId());
      }
    };
  }

  @Override
  public long[] insert(final MapData... mapDatas) {
    this.db.beginTransaction();
    try {
      long[] _result = this.insertionAdapter.insertAndReturnIdsArray(mapDatas);
      // Marking success before the return lets the finally block commit. If an exception skips
      // this line, endTransaction rolls the whole batch back instead.
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      // This runs on both the success and the failure path, so the transaction opened above is
      // always closed before the method exits.
      this.db.endTransaction();
    }
  }

  @Override
  public MapData findById(long id) {
    final String _sql = "SELECT * FROM map_data WHERE map_data.id = ?";
    // acquire takes a statement with one argument slot from Room's pool. The release in the
    // finally block hands it back, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Indexes are looked up by name, so the column order produced by SELECT * does not matter.
      // getColumnIndexOrThrow throws if the table lacks a named column, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfGid = _cursor.getColumnIndexOrThrow("gid");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDensity = _cursor.getColumnIndexOrThrow("density");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfScreenOritention = _cursor.getColumnIndexOrThrow("screenOritention");
      final int _cursorIndexOfRelativeId = _cursor.getColumnIndexOrThrow("relativeId");
      final int _cursorIndexOfRelativeLeftX = _cursor.getColumnIndexOrThrow("relativeLeftX");
      final int _cursorIndexOfLeftX = _cursor.getColumnIndexOrThrow("leftX");
      final int _cursorIndexOfMapPackage = _cursor.getColumnIndexOrThrow("mapPackage");
      final int _cursorIndexOfRelativeMapPackage = _cursor.getColumnIndexOrThrow("relativeMapPackage");
      final int _cursorIndexOfDetectedObj = _cursor.getColumnIndexOrThrow("detectedObj");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final MapData _result;
      // The id is the lookup key, so at most one row is expected; only the first row is ever read.
      if(_cursor.moveToFirst()) {
        _result = new MapData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.setLocalPath(_tmpLocalPath);
        final String _tmpGid;
        _tmpGid = _cursor.getString(_cursorIndexOfGid);
        _result.setGid(_tmpGid);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpDensity;
        _tmpDensity = _cursor.getString(_cursorIndexOfDensity);
        _result.setDensity(_tmpDensity);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpScreenOritention;
        // The column spelled screenOritention feeds the setScreenOrientation property, matching
        // how insert writes it.
        _tmpScreenOritention = _cursor.getString(_cursorIndexOfScreenOritention);
        _result.setScreenOrientation(_tmpScreenOritention);
        final String _tmpRelativeId;
        _tmpRelativeId = _cursor.getString(_cursorIndexOfRelativeId);
        _result.setRelativeId(_tmpRelativeId);
        final String _tmpRelativeLeftX;
        _tmpRelativeLeftX = _cursor.getString(_cursorIndexOfRelativeLeftX);
        _result.setRelativeLeftX(_tmpRelativeLeftX);
        final String _tmpLeftX;
        _tmpLeftX = _cursor.getString(_cursorIndexOfLeftX);
        _result.setLeftX(_tmpLeftX);
        final String _tmpMapPackage;
        _tmpMapPackage = _cursor.getString(_cursorIndexOfMapPackage);
        _result.setMapPackage(_tmpMapPackage);
        final String _tmpRelativeMapPackage;
        _tmpRelativeMapPackage = _cursor.getString(_cursorIndexOfRelativeMapPackage);
        _result.setRelativeMapPackage(_tmpRelativeMapPackage);
        final String _tmpDetectedObj;
        _tmpDetectedObj = _cursor.getString(_cursorIndexOfDetectedObj);
        // Reads detectedObj back into the mapPackageId property, mirroring bind position 14 of the
        // insert.
        _result.setMapPackageId(_tmpDetectedObj);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _result.setTag(_tmpTag);
      } else {
        // No matching row yields null rather than an empty MapData, so callers must check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both steps run even when
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MapData findByLocalPath(String localPath) {
    final String _sql = "SELECT * FROM map_data WHERE map_data.localPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path is bound as SQL NULL. Because `localPath = NULL` is never true in SQL, a null
    // argument matches no row and the method returns null.
    if (localPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localPath);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfGid = _cursor.getColumnIndexOrThrow("gid");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDensity = _cursor.getColumnIndexOrThrow("density");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfScreenOritention = _cursor.getColumnIndexOrThrow("screenOritention");
      final int _cursorIndexOfRelativeId = _cursor.getColumnIndexOrThrow("relativeId");
      final int _cursorIndexOfRelativeLeftX = _cursor.getColumnIndexOrThrow("relativeLeftX");
      final int _cursorIndexOfLeftX = _cursor.getColumnIndexOrThrow("leftX");
      final int _cursorIndexOfMapPackage = _cursor.getColumnIndexOrThrow("mapPackage");
      final int _cursorIndexOfRelativeMapPackage = _cursor.getColumnIndexOrThrow("relativeMapPackage");
      final int _cursorIndexOfDetectedObj = _cursor.getColumnIndexOrThrow("detectedObj");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final MapData _result;
      // If several rows share the same path, only the first is returned. The query has no ORDER
      // BY, so which of them comes first is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new MapData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.setLocalPath(_tmpLocalPath);
        final String _tmpGid;
        _tmpGid = _cursor.getString(_cursorIndexOfGid);
        _result.setGid(_tmpGid);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpDensity;
        _tmpDensity = _cursor.getString(_cursorIndexOfDensity);
        _result.setDensity(_tmpDensity);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpScreenOritention;
        _tmpScreenOritention = _cursor.getString(_cursorIndexOfScreenOritention);
        _result.setScreenOrientation(_tmpScreenOritention);
        final String _tmpRelativeId;
        _tmpRelativeId = _cursor.getString(_cursorIndexOfRelativeId);
        _result.setRelativeId(_tmpRelativeId);
        final String _tmpRelativeLeftX;
        _tmpRelativeLeftX = _cursor.getString(_cursorIndexOfRelativeLeftX);
        _result.setRelativeLeftX(_tmpRelativeLeftX);
        final String _tmpLeftX;
        _tmpLeftX = _cursor.getString(_cursorIndexOfLeftX);
        _result.setLeftX(_tmpLeftX);
        final String _tmpMapPackage;
        _tmpMapPackage = _cursor.getString(_cursorIndexOfMapPackage);
        _result.setMapPackage(_tmpMapPackage);
        final String _tmpRelativeMapPackage;
        _tmpRelativeMapPackage = _cursor.getString(_cursorIndexOfRelativeMapPackage);
        _result.setRelativeMapPackage(_tmpRelativeMapPackage);
        final String _tmpDetectedObj;
        _tmpDetectedObj = _cursor.getString(_cursorIndexOfDetectedObj);
        _result.setMapPackageId(_tmpDetectedObj);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _result.setTag(_tmpTag);
      } else {
        _result = null;
      }
      // The result is returned from inside the try, so the finally block below still closes the
      // cursor and releases the pooled statement first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
