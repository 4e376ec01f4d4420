/*
 * Implements VoicePackageDao over the package_voices table, mapping VoicePackageDataEntity objects
 * to rows keyed by a numeric _id. The constructor prepares three reusable statements:
 * insert-or-replace, update by _id, and delete-all. Insert, update and clearAll each run in their
 * own transaction, which rolls back if the statement throws. The two query methods match a type id
 * or a package name with LIKE and return open Cursors for the caller to close.
 */
package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.garsario.data.entity.VoicePackageDataEntity;

public class TypeVoiceDaoImpl implements VoicePackageDao {
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<VoicePackageDataEntity> __insertionAdapter;
  
  private final EntityDeletionOrUpdateAdapter<VoicePackageDataEntity> __updateAdapterOfVoicePackageDataEntity;
  
  private final SharedSQLiteStatement __preparedStmtOfClearAll;
  
  public TypeVoiceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<VoicePackageDataEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, VoicePackageDataEntity value) {
        // _id comes first; through nullif in the query, a value of 0 is stored as NULL, and every
        // other field is bound null-safe in column order.
        stmt.bindLong(1, value._id);
        if (value.type_id == null){
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type_id);
        }
        if (value.package_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.package_id);
        }
        if (value.package_name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.package_name);
        }
        if (value.package_describe == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.package_describe);
        }
        if (value.package_icon == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.package_icon);
        }
        if (value.package_switch == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.package_switch);
        }
        if (value.package_show_switch == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.package_show_switch);
        }
      }
      
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL so SQLite chooses the key: inserting two
        // entities with _id 0 adds two rows, while inserting _id 5 twice leaves one row, the
        // second replacing the first.
        return "INSERT OR REPLACE INTO `package_voices`(`_id`,`type_id`,`package_id`,`package_name`,`package_describe`,`package_icon`,`package_switch`,`package_show_switch`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfVoicePackageDataEntity = new EntityDeletionOrUpdateAdapter<VoicePackageDataEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, VoicePackageDataEntity value) {
        // Parameters 1 to 8 feed the SET clause; parameter 9 below binds the same _id as the WHERE
        // key.
        stmt.bindLong(1, value._id);
        if (value.type_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type_id);
        }
        if (value.package_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.package_id);
        }
        if (value.package_name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.package_name);
        }
        if (value.package_describe == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.package_describe);
        }
        if (value.package_icon == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.package_icon);
        }
        if (value.package_switch == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.package_switch);
        }
        if (value.package_show_switch == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.package_show_switch);
        }
        // Because SET and WHERE use the same _id, the key never changes; an entity still holding
        // _id 0 updates no row unless a row with _id 0 exists.
        stmt.bindLong(9, value._id);
      }
      
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate unique value, throw and leave
        // the row unchanged.
        return "UPDATE OR ABORT `package_voices` SET `_id` = ?,`type_id` = ?,`package_id` = ?,`package_name` = ?,`package_describe` = ?,`package_icon` = ?,`package_switch` = ?,`package_show_switch` = ? WHERE `_id` = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from package_voices";
        return _query;
      }
    };
  }
  
  
  @Override
  public void insert(VoicePackageDataEntity voicePackageDataEntity) {
    // Without the successful mark, endTransaction in finally rolls back a failed insert.
    __db.beginTransaction();
    try {
      __insertionAdapter.insert(voicePackageDataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public void update(VoicePackageDataEntity voicePackageDataEntity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVoicePackageDataEntity.handle(voicePackageDataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public void clearAll() {
    // The compiled delete is shared across calls; release in finally returns it even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public Cursor queryByType(String id) {
    // LIKE makes % and _ in id wildcards and ignores ASCII case; a null id binds NULL and matches
    // no row.
    final String _sql = "SELECT * FROM package_voices where type_id like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public Cursor queryByPackageName(String packageName) {
    // For example, "%pubg%" returns every package whose name contains pubg in any ASCII case.
    final String _sql = "SELECT * FROM package_voices where package_name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    // The Cursor stays open after return and must be closed by the caller.
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }
}
