/*
 * Implements SupplyDao on two tables, supply_group and supply, where a supply points to its group
 * through groupId and is ordered within it by z. The constructor prepares every write once:
 * insert-or-replace adapters, delete and update adapters keyed on the text id, and two shared
 * LIKE-delete statements. Each write runs inside a database transaction that rolls back if it
 * throws. Most reads bind their argument to a pooled RoomSQLiteQuery and return the raw Cursor for
 * the caller to close, while getLockedGroup maps the row itself and cleans up.
 */
package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;

import java.util.List;

public class SupplyDaoImpl implements SupplyDao {
  /**
   * All adapters, shared statements and queries run against this database, and its transaction
   * calls bracket every write.
   */
  private final RoomDatabase database;

  /**
   * Shared by insertGroup and insertGroups; OR REPLACE deletes a row that conflicts on a unique
   * key and stores the new one instead of failing.
   */
  private final EntityInsertionAdapter<SupplyGroupEntity> groupInsertionAdapter;

  private final EntityInsertionAdapter<SupplyInfoEntity> supplyInsertionAdapter;

  /**
   * Deletes by id alone; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SupplyInfoEntity> supplyDeletionAdapter;

  private final EntityDeletionOrUpdateAdapter<SupplyGroupEntity> groupDeletionAdapter;

  /**
   * Rewrites all six columns of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<SupplyGroupEntity> groupUpdateAdapter;

  private final EntityDeletionOrUpdateAdapter<SupplyInfoEntity> supplyUpdateAdapter;

  /**
   * Compiled once and reused: deleteSuppliesByPkg acquires it per call and releases it after the
   * transaction ends.
   */
  private final SharedSQLiteStatement deleteSuppliesByPkgStatement;

  private final SharedSQLiteStatement deleteGroupsByPkgStatement;

  public SupplyDaoImpl(RoomDatabase database) {
    this.database = database;
    this.groupInsertionAdapter = new EntityInsertionAdapter<SupplyGroupEntity>(database) {
      @Override
      public String createQuery() {
        // order is backquoted because ORDER is a SQL keyword; unquoted, the statement would not
        // parse.
        return "INSERT OR REPLACE INTO `supply_group`(`id`,`name`,`locked`,`order`,`img`,`pkg`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplyGroupEntity value) {
        // Placeholders bind in column-list order, 1 to 6; text fields bind SQL NULL when null,
        // while locked and order are bound as longs with no null check.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // locked is stored as a number; getLockedGroup and getLockedGroupCursor treat only the
        // value 1 as locked.
        stmt.bindLong(3, value.locked);
        stmt.bindLong(4, value.order);
        if (value.img == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.img);
        }
        if (value.pkg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.pkg);
        }
      }
    };
    this.supplyInsertionAdapter = new EntityInsertionAdapter<SupplyInfoEntity>(database) {
      @Override
      public String createQuery() {
        // z is the sort key used by getSuppliesByGroup; x, y, w and h are stored as given.
        return "INSERT OR REPLACE INTO `supply`(`id`,`groupId`,`x`,`y`,`z`,`w`,`h`,`img`,`pkg`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplyInfoEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        stmt.bindLong(3, value.x);
        stmt.bindLong(4, value.y);
        stmt.bindLong(5, value.z);
        stmt.bindLong(6, value.w);
        stmt.bindLong(7, value.h);
        if (value.img == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.img);
        }
        if (value.pkg == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pkg);
        }
      }
    };
    this.supplyDeletionAdapter = new EntityDeletionOrUpdateAdapter<SupplyInfoEntity>(database) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and id = NULL matches no row, so deleting an entity with a null id
        // removes nothing.
        return "DELETE FROM `supply` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplyInfoEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.groupDeletionAdapter = new EntityDeletionOrUpdateAdapter<SupplyGroupEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `supply_group` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplyGroupEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.groupUpdateAdapter = new EntityDeletionOrUpdateAdapter<SupplyGroupEntity>(database) {
      @Override
      public String createQuery() {
        // id is set and matched with the same value, so an update cannot rename a group; if no row
        // has that id, nothing changes and no error is raised. OR ABORT undoes this statement's
        // change on a constraint violation.
        return "UPDATE OR ABORT `supply_group` SET `id` = ?,`name` = ?,`locked` = ?,`order` = ?,`img` = ?,`pkg` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplyGroupEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.locked);
        stmt.bindLong(4, value.order);
        if (value.img == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.img);
        }
        if (value.pkg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.pkg);
        }
        // Position 7 is the WHERE key, bound from the same id as position 1.
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
    this.supplyUpdateAdapter = new EntityDeletionOrUpdateAdapter<SupplyInfoEntity>(database) {
      @Override
      public String createQuery() {
        // As with groups, id is bound at 1 and again at 10 for WHERE, so the supply is found and
        // kept under its current id.
        return "UPDATE OR ABORT `supply` SET `id` = ?,`groupId` = ?,`x` = ?,`y` = ?,`z` = ?,`w` = ?,`h` = ?,`img` = ?,`pkg` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplyInfoEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        stmt.bindLong(3, value.x);
        stmt.bindLong(4, value.y);
        stmt.bindLong(5, value.z);
        stmt.bindLong(6, value.w);
        stmt.bindLong(7, value.h);
        if (value.img == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.img);
        }
        if (value.pkg == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pkg);
        }
        if (value.id == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.id);
        }
      }
    };
    this.deleteSuppliesByPkgStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The argument is a LIKE pattern: % matches any run of characters and _ any one character,
        // so com.example% removes every supply whose pkg starts with com.example; SQLite compares
        // ASCII letters case-insensitively in LIKE by default.
        String _query = "delete from supply where pkg like ?";
        return _query;
      }
    };
    this.deleteGroupsByPkgStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Same pattern rules as the supply delete, applied to supply_group rows.
        String _query = "delete from supply_group where pkg like ?";
        return _query;
      }
    };
  }

  @Override
  public void insertGroup(SupplyGroupEntity group) {
    // endTransaction in finally commits only if setTransactionSuccessful ran; an exception from
    // insert rolls the group back and propagates to the caller.
    this.database.beginTransaction();
    try {
      this.groupInsertionAdapter.insert(group);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertSupply(SupplyInfoEntity supply) {
    this.database.beginTransaction();
    try {
      // A supply that conflicts on a unique key replaces the stored row rather than making the
      // call throw.
      this.supplyInsertionAdapter.insert(supply);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertSupplies(List<SupplyInfoEntity> entities) {
    this.database.beginTransaction();
    try {
      // The list is written in one transaction, so if any row fails, rows already inserted from it
      // are rolled back too.
      this.supplyInsertionAdapter.insert(entities);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertGroups(List<SupplyGroupEntity> groups) {
    this.database.beginTransaction();
    try {
      // Same all-or-nothing rule as insertSupplies, applied to groups.
      this.groupInsertionAdapter.insert(groups);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteSupply(SupplyInfoEntity info) {
    this.database.beginTransaction();
    try {
      // handle returns the number of rows deleted; it is discarded, so a missing supply is not
      // reported.
      this.supplyDeletionAdapter.handle(info);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteGroup(SupplyGroupEntity group) {
    this.database.beginTransaction();
    try {
      // Matches by id alone, since the adapter binds only that field.
      this.groupDeletionAdapter.handle(group);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateGroup(SupplyGroupEntity entity) {
    this.database.beginTransaction();
    try {
      // A group with no matching row is not an error: zero rows change and the transaction still
      // commits.
      this.groupUpdateAdapter.handle(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateSupply(SupplyInfoEntity entity) {
    this.database.beginTransaction();
    try {
      // Same rule as updateGroup: the row is located by the entity's own id, and zero matches
      // still commit.
      this.supplyUpdateAdapter.handle(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteSuppliesByPkg(String like) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is handed back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteSuppliesByPkgStatement.acquire();
    this.database.beginTransaction();
    try {
      // A null pattern makes pkg like NULL evaluate to NULL for every row, so nothing is deleted.
      if (like == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, like);
      }
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteSuppliesByPkgStatement.release(_stmt);
    }
  }

  @Override
  public void deleteGroupsByPkg(String like) {
    final SupportSQLiteStatement _stmt = this.deleteGroupsByPkgStatement.acquire();
    this.database.beginTransaction();
    try {
      if (like == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, like);
      }
      // Uses the same pattern rules as deleteSuppliesByPkg; calling both with one pattern removes
      // the matching groups and the matching supplies.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteGroupsByPkgStatement.release(_stmt);
    }
  }

  @Override
  public Cursor getAllGroups() {
    // No ORDER BY, so groups come back in whatever order the database returns them.
    final String _sql = "SELECT * FROM supply_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor getAllSupplies() {
    final String _sql = "SELECT * FROM supply";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor getSuppliesByGroup(String groupId) {
    // Ordered by z ascending: supplies with z of 3, 1 and 2 come back as 1, 2, 3; a null groupId
    // matches nothing.
    final String _sql = "SELECT * FROM supply where groupId = ? order by z asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    return database.query(_statement);
  }

  @Override
  public SupplyGroupEntity getLockedGroup(String id) {
    // Only a group whose locked column is exactly 1 qualifies, so an unlocked or unknown id gives
    // null.
    final String _sql = "SELECT * FROM supply_group where id = ? and locked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Indexes are looked up by name once; getColumnIndexOrThrow throws IllegalArgumentException
      // if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final SupplyGroupEntity _result;
      // Only the first row is mapped; further rows are ignored and an empty result yields null.
      if (_cursor.moveToFirst()) {
        _result = new SupplyGroupEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.locked = _cursor.getInt(_cursorIndexOfLocked);
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.pkg = _cursor.getString(_cursorIndexOfPkg);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the Cursor-returning reads, this method owns its cursor, so it closes it and
      // releases the pooled query even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getLockedGroupCursor(String id) {
    // Same filter as getLockedGroup, returned unmapped: the Cursor is empty when the group is
    // absent or its locked value is not 1.
    final String _sql = "SELECT * FROM supply_group where id = ? and locked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor getGroupById(String id) {
    // Exact id match; a null id gives an empty Cursor because id = NULL is never true.
    final String _sql = "SELECT * FROM supply_group where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor getSupplyById(String id) {
    // Same exact-match rule as getGroupById, on the supply table.
    final String _sql = "SELECT * FROM supply where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor getGroupsByPkg(String pkg) {
    // Plain equality, unlike getGroupsByPkgLike, so % and _ in pkg are matched literally rather
    // than as wildcards.
    final String _sql = "SELECT * FROM supply_group where pkg = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pkg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pkg);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor countSupplies() {
    // The result is a one-row cursor with the count in column 0; the count is 0 when the table is
    // empty. It counts the supplies: the client reads it through supply/count.
    final String _sql = "SELECT count(*) FROM supply";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor countGroups() {
    // Same result shape as countSupplies, over supply_group.
    final String _sql = "SELECT count(*) FROM supply_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor getGroupsByPkgLike(String like) {
    // Uses the same WHERE clause as deleteGroupsByPkg, so for one pattern it returns exactly the
    // groups that delete would remove.
    final String _sql = "SELECT * FROM supply_group where pkg like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (like == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, like);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor getSuppliesByPkgLike(String like) {
    // Mirror of getGroupsByPkgLike for supplies, matching the rows deleteSuppliesByPkg would
    // remove.
    final String _sql = "SELECT * FROM supply where pkg like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (like == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, like);
    }
    return database.query(_statement);
  }
}
