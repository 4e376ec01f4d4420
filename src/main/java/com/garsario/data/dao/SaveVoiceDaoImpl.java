/*
 * Maps VoiceTypeDataEntity objects to rows of the type_voices table on a given RoomDatabase. The
 * constructor prepares three reusable statements: insert-or-replace, update keyed by type_id, and
 * delete-all. Each write runs in its own transaction that rolls back if the statement throws. The
 * reads return raw Cursors that the caller must close.
 */
package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.garsario.data.entity.VoiceTypeDataEntity;

@SuppressWarnings("unchecked")
public class SaveVoiceDaoImpl implements SaveVoiceDao {
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<VoiceTypeDataEntity> __insertionAdapter;
  
  private final EntityDeletionOrUpdateAdapter<VoiceTypeDataEntity> __updateAdapterOfVoiceTypeDataEntity;
  
  private final SharedSQLiteStatement __preparedStmtOfClear;
  
  public SaveVoiceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<VoiceTypeDataEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceTypeDataEntity value) {
        // Null fields are bound as SQL NULL because binding a null string throws; parameters 1 to
        // 5 follow the column order in createQuery.
        if (value.type_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.type_id);
        }
        if (value.type_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type_name);
        }
        if (value.type_describe == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type_describe);
        }
        if (value.type_switch == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type_switch);
        }
        if (value.type_show_switch == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type_show_switch);
        }
      }
      
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a type_id that already exists replaces that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `type_voices`(`type_id`,`type_name`,`type_describe`,`type_switch`,`type_show_switch`) VALUES (?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfVoiceTypeDataEntity = new EntityDeletionOrUpdateAdapter<VoiceTypeDataEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceTypeDataEntity value) {
        if (value.type_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.type_id);
        }
        if (value.type_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type_name);
        }
        if (value.type_describe == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type_describe);
        }
        if (value.type_switch == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type_switch);
        }
        if (value.type_show_switch == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type_show_switch);
        }
        // Parameter 6 is the WHERE key and holds the same type_id as the SET clause, so the key is
        // never changed; a null type_id matches no row, because "= NULL" is never true.
        if (value.type_id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.type_id);
        }
      }
      
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop the statement and throw instead of silently
        // skipping the row.
        return "UPDATE OR ABORT `type_voices` SET `type_id` = ?,`type_name` = ?,`type_describe` = ?,`type_switch` = ?,`type_show_switch` = ? WHERE `type_id` = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from type_voices";
        return _query;
      }
    };
  }
  
  @Override
  public void insert(VoiceTypeDataEntity voiceTypeDataEntity) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the write back.
    __db.beginTransaction();
    try {
      __insertionAdapter.insert(voiceTypeDataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public void update(VoiceTypeDataEntity voiceTypeDataEntity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVoiceTypeDataEntity.handle(voiceTypeDataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public void clear() {
    // Takes the shared compiled delete; release in finally returns it for reuse even when the
    // delete throws.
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
  public Cursor getAll() {
    final String _sql = "select * from type_voices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Cursor is handed back open; closing it is the caller's job.
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public Cursor queryByType(String id) {
    // LIKE treats % and _ in id as wildcards and ignores ASCII case, so "A%" matches every type_id
    // starting with a or A; a null id matches nothing.
    final String _sql = "SELECT * FROM type_voices where type_id like ?";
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
}
