/*
 * Implements MusicDao on the save_musics table. The constructor builds reusable statement holders
 * once: an insert-or-replace adapter, an update adapter and a shared delete-all statement. Each
 * write runs its statement inside a database transaction that rolls back if it throws. Reads bind
 * arguments to a pooled RoomSQLiteQuery and return the raw Cursor, which the caller must close.
 */
package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.garsario.data.entity.MusicInfoEntity;

import java.util.List;

public class MusicDaoImpl implements MusicDao {
  private final RoomDatabase database;

  /**
   * Used by insertMusic and insertMusics; OR REPLACE means a row conflicting on a unique key is
   * replaced instead of the insert failing.
   */
  private final EntityInsertionAdapter<MusicInfoEntity> musicInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<MusicInfoEntity> musicUpdateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public MusicDaoImpl(RoomDatabase database) {
    this.database = database;
    this.musicInsertionAdapter = new EntityInsertionAdapter<MusicInfoEntity>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id is 0 is written with a NULL id;
        // any other id, such as 7, is written as 7.
        return "INSERT OR REPLACE INTO `save_musics`(`url`,`name`,`id`,`local_url`,`sort`) VALUES (?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicInfoEntity value) {
        // Positions follow the column list; text fields bind SQL NULL when null, while id and sort
        // are bound as longs without a null check.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.id);
        if (value.local_url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.local_url);
        }
        stmt.bindLong(5, value.sort);
      }
    };
    this.musicUpdateAdapter = new EntityDeletionOrUpdateAdapter<MusicInfoEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `save_musics` SET `url` = ?,`name` = ?,`id` = ?,`local_url` = ?,`sort` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicInfoEntity value) {
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.id);
        if (value.local_url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.local_url);
        }
        stmt.bindLong(5, value.sort);
        // id is bound both as the new value and as the WHERE key, so an update finds the row by
        // its current id and cannot move it; with no matching row nothing changes.
        stmt.bindLong(6, value.id);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "delete from save_musics";
        return _query;
      }
    };
  }

  @Override
  public void insertMusic(MusicInfoEntity info) {
    this.database.beginTransaction();
    try {
      this.musicInsertionAdapter.insert(info);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertMusics(List<MusicInfoEntity> infos) {
    this.database.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure partway through rolls back the
      // rows already inserted from it.
      this.musicInsertionAdapter.insert(infos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateMusic(MusicInfoEntity info) {
    this.database.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so callers cannot tell whether any row
      // matched.
      this.musicUpdateAdapter.handle(info);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAllMusics() {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Cursor getMusicByUrl(String url) {
    final String _sql = "select * from save_musics where url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // url = NULL is never true in SQL, so a null url yields an empty Cursor rather than rows whose
    // url is null.
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor getAllMusics() {
    // Ordered by sort ascending; rows with equal sort come back in no defined order.
    final String _sql = "select * from save_musics order by sort asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor countMusics() {
    // One-row Cursor whose column 0 holds the count, 0 when the table is empty.
    final String _sql = "select count(*) from save_musics";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }
}
