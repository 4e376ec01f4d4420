/*
 * Stores and loads RadarData rows in the radar_data table with Room's statement API, on the same
 * pattern as the map data access code. The constructor's insertion adapter binds each entity's
 * getters to the numbered placeholders of an INSERT OR REPLACE. insert runs that adapter over
 * every argument inside one transaction and returns the new row ids. findById binds the id into a
 * pooled one-argument query and copies the first row's columns into a new RadarData through its
 * setters, or returns null if no row matches.
 */
package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import com.garsario.capture_uploader.database.entity.RadarData;

public class RadarDataDaoImpl implements RadarDataDao {
  /**
   * The one database shared by the adapter and the query; insert opens and ends its transaction on
   * it.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public RadarDataDaoImpl(RoomDatabase db) {
    this.db = db;
    // Placeholder numbers must stay in step with the column list in createQuery, from 1 for id to
    // 11 for localPath.
    this.insertionAdapter = new EntityInsertionAdapter<RadarData>(db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so an unset id is not stored as 0. A row that
        // clashes on a unique key is replaced instead of making the insert fail.
        return "INSERT OR REPLACE INTO `radar_data`(`id`,`pkg`,`pkgVer`,`width`,`height`,`density`,`screenOritention`,`ringX`,`ringY`,`ringLengh`,`localPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RadarData value) {
        stmt.bindLong(1, value.getId());
        if (value.getPkg() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPkg());
        }
        if (value.getPkgVer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPkgVer());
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
        if (value.getScreenOrientation() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getScreenOrientation());
        }
        if (value.getRingX() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRingX());
        }
        if (value.getRingY() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRingY());
        }
        // The column is spelled ringLengh, while the property is ringLength; findById reads it
        // back the same way.
        if (value.getRingLength() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRingLength());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalPath());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RadarData>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `radar_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RadarData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long[] insert(final RadarData... radarData) {
    this.db.beginTransaction();
    try {
      long[] _result = this.insertionAdapter.insertAndReturnIdsArray(radarData);
      // This must run before endTransaction for the batch to be committed; skipping it through an
      // exception leaves the transaction to roll back.
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public RadarData findById(long id) {
    final String _sql = "SELECT * FROM radar_data WHERE radar_data.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfPkgVer = _cursor.getColumnIndexOrThrow("pkgVer");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDensity = _cursor.getColumnIndexOrThrow("density");
      final int _cursorIndexOfScreenOritention = _cursor.getColumnIndexOrThrow("screenOritention");
      final int _cursorIndexOfRingX = _cursor.getColumnIndexOrThrow("ringX");
      final int _cursorIndexOfRingY = _cursor.getColumnIndexOrThrow("ringY");
      final int _cursorIndexOfRingLengh = _cursor.getColumnIndexOrThrow("ringLengh");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final RadarData _result;
      if(_cursor.moveToFirst()) {
        _result = new RadarData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        _result.setPkg(_tmpPkg);
        final String _tmpPkgVer;
        _tmpPkgVer = _cursor.getString(_cursorIndexOfPkgVer);
        _result.setPkgVer(_tmpPkgVer);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpDensity;
        _tmpDensity = _cursor.getString(_cursorIndexOfDensity);
        _result.setDensity(_tmpDensity);
        final String _tmpScreenOritention;
        _tmpScreenOritention = _cursor.getString(_cursorIndexOfScreenOritention);
        _result.setScreenOrientation(_tmpScreenOritention);
        final String _tmpRingX;
        _tmpRingX = _cursor.getString(_cursorIndexOfRingX);
        _result.setRingX(_tmpRingX);
        final String _tmpRingY;
        _tmpRingY = _cursor.getString(_cursorIndexOfRingY);
        _result.setRingY(_tmpRingY);
        final String _tmpRingLengh;
        _tmpRingLengh = _cursor.getString(_cursorIndexOfRingLengh);
        // Copies the ringLengh column into the ringLength property, matching bind position 10 of
        // the insert.
        _result.setRingLength(_tmpRingLengh);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.setLocalPath(_tmpLocalPath);
      } else {
        // An id with no row gives null, not an empty RadarData.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released on every exit path, including a
      // throw while reading columns.
      _cursor.close();
      _statement.release();
    }
  }
}
