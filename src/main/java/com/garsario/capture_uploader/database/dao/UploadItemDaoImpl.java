/*
 * Reads and writes upload_item rows for UploaderItem objects through a Room database. The
 * constructor builds one statement adapter each for insert, delete and update. Every write method
 * wraps its adapter call in a transaction that commits only when the call returns normally. The
 * two query methods run fixed SELECTs that differ only in the uploadStrategy value they match, and
 * turn each cursor row into a new UploaderItem. Status is stored as 0 or 1 and dates pass through
 * DateConverter in both directions, so the write binding and the read mapping must stay in step.
 */
package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.garsario.capture_uploader.database.DateConverter;
import com.garsario.capture_uploader.database.entity.UploaderItem;

import java.util.List;

/**
 * Column names used here, including foreighKey and foreighType, must match the upload_item table
 * exactly, because getColumnIndexOrThrow throws on any name it cannot find.
 */
public class UploadItemDaoImpl implements UploadRecordDao {

    private final RoomDatabase database;

    /**
     * Shared by insert and save; it prepares one INSERT OR REPLACE statement that is bound once
     * per item.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public UploadItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UploaderItem>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an item whose id was never set is inserted
                // without an explicit key; a nonzero id that matches an existing row replaces that
                // row instead of failing.
                return "INSERT OR REPLACE INTO `upload_item`(`id`,`foreighKey`,`foreighType`,`status`,`uploadStrategy`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploaderItem value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getForeignKey());
                stmt.bindLong(3, value.getForeignType());
                final int _tmp;
                // true binds 1 and false binds 0; getAll and getAllPending filter on status = 0,
                // so they only return items whose status is false.
                _tmp = value.getStatus() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.getUploadStrategy());
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getCreateTime());
                // When DateConverter yields no timestamp, column 6 is bound as SQL NULL rather
                // than as a number.
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UploaderItem>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so the item's other fields do not affect which row is
                // removed.
                return "DELETE FROM `upload_item` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploaderItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UploaderItem>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 and 7 both carry the item's id, so the key is rewritten with its
                // own value and the row stays where it is; OR ABORT makes a constraint conflict
                // fail the statement.
                return "UPDATE OR ABORT `upload_item` SET `id` = ?,`foreighKey` = ?,`foreighType` = ?,`status` = ?,`uploadStrategy` = ?,`createTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploaderItem value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getForeignKey());
                stmt.bindLong(3, value.getForeignType());
                final int _tmp;
                _tmp = value.getStatus() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.getUploadStrategy());
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getCreateTime());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }

                // Parameter 7 feeds the WHERE clause; an id with no matching row updates nothing.
                stmt.bindLong(7, value.getId());
            }
        };
    }

    @Override
    public long[] insert(UploaderItem... items) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the batch back, so either all the items are written or none are.
        this.database.beginTransaction();
        try {
            // Gives one row id per item, in the order the items were passed.
            long[]result = this.insertionAdapter.insertAndReturnIdsArray(items);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(UploaderItem item) {
        this.database.beginTransaction();
        try {
            // handle binds and runs the UPDATE for this one item; the affected-row count it
            // returns is dropped, so the caller cannot tell whether any row matched.
            this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(UploaderItem item) {
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void save(UploaderItem item) {
        this.database.beginTransaction();
        try {
            // Runs the same INSERT OR REPLACE as insert, but for a single item and without
            // returning the row id, so a caller that needs the generated key must use insert
            // instead.
            this.insertionAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<UploaderItem> getAll() {
        // Matches rows with status 0 and uploadStrategy 100, newest createTime first; the query
        // has no bind arguments, which is why 0 is passed to acquire.
        final String _sql = "SELECT * FROM upload_item WHERE status = 0 AND uploadStrategy = 100 ORDER BY createTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are resolved once before the loop, not once per row.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfForeignKey = _cursor.getColumnIndexOrThrow("foreighKey");
            final int _cursorIndexOfForeignType = _cursor.getColumnIndexOrThrow("foreighType");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfUploadStrategy = _cursor.getColumnIndexOrThrow("uploadStrategy");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            // With no matching rows the loop never runs, and an empty list is returned rather than
            // null.
            final List<UploaderItem> _result = new java.util.ArrayList<UploaderItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UploaderItem _item;
                _item = new UploaderItem();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpForeignKey;
                _tmpForeignKey = _cursor.getLong(_cursorIndexOfForeignKey);
                _item.setForeignKey(_tmpForeignKey);
                final int _tmpForeignType;
                _tmpForeignType = _cursor.getInt(_cursorIndexOfForeignType);
                _item.setForeignType(_tmpForeignType);
                final boolean _tmpStatus;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                // Any nonzero stored value reads back as true; for example, 1 gives true and 0
                // gives false, which mirrors how the writers bind status.
                _tmpStatus = _tmp != 0;
                _item.setStatus(_tmpStatus);
                final int _tmpUploadStrategy;
                _tmpUploadStrategy = _cursor.getInt(_cursorIndexOfUploadStrategy);
                _item.setUploadStrategy(_tmpUploadStrategy);
                final Long _tmp_1;
                // Checking isNull first passes a NULL createTime to DateConverter.toDate as null
                // instead of reading it as a number.
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(DateConverter.toDate(_tmp_1));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws, so the cursor is closed and the query object is
            // released on every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<UploaderItem> getAllPending() {
        // Uses the same mapping as getAll; only the filter differs, matching uploadStrategy 101
        // instead of 100, still limited to status 0 and ordered newest first.
        final String _sql = "SELECT * FROM upload_item WHERE status = 0 AND uploadStrategy = 101 ORDER BY createTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfForeignKey = _cursor.getColumnIndexOrThrow("foreighKey");
            final int _cursorIndexOfForeignType = _cursor.getColumnIndexOrThrow("foreighType");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfUploadStrategy = _cursor.getColumnIndexOrThrow("uploadStrategy");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final List<UploaderItem> _result = new java.util.ArrayList<UploaderItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UploaderItem _item;
                _item = new UploaderItem();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpForeignKey;
                _tmpForeignKey = _cursor.getLong(_cursorIndexOfForeignKey);
                _item.setForeignKey(_tmpForeignKey);
                final int _tmpForeignType;
                _tmpForeignType = _cursor.getInt(_cursorIndexOfForeignType);
                _item.setForeignType(_tmpForeignType);
                final boolean _tmpStatus;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = _tmp != 0;
                _item.setStatus(_tmpStatus);
                final int _tmpUploadStrategy;
                _tmpUploadStrategy = _cursor.getInt(_cursorIndexOfUploadStrategy);
                _item.setUploadStrategy(_tmpUploadStrategy);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(DateConverter.toDate(_tmp_1));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
