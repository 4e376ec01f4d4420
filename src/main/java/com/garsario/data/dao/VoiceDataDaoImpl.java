/*
 * Writes voice records into the save_voices table and clears it, through a shared RoomDatabase.
 * Inserts go through an insert-or-replace adapter, and clear reuses a shared delete statement.
 * Both run inside a transaction that commits only if the statement finishes without throwing.
 */
package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.garsario.data.entity.VoiceDataEntity.TypeVoiceBean.VoiceBean;

public class VoiceDataDaoImpl implements VoiceDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVoiceBean;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public VoiceDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoiceBean = new EntityInsertionAdapter<VoiceBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a zero id is sent to the database as NULL
        // rather than as 0.
        return "INSERT OR REPLACE INTO `save_voices`(`type_id`,`package_id`,`url`,`type`,`msg`,`id`,`sort`,`sex`,`local_url`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceBean value) {
        if (value.getType_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType_id());
        }
        if (value.getPackage_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackage_id());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        stmt.bindLong(4, value.getType());
        if (value.getMsg() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsg());
        }
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getSort());
        if (value.getSex() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSex());
        }
        if (value.getLocal_url() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocal_url());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from save_voices";
        return _query;
      }
    };
  }

  @Override
  public void insert(VoiceBean voiceData) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVoiceBean.insert(voiceData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it is returned even when the delete throws.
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
}
