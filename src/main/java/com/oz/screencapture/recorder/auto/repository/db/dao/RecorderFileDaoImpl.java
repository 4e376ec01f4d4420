/*
 * Stores and loads RecorderFileEntity objects as rows of tb_recorder_file, using Room's statement
 * adapters and raw cursors. The constructor only builds the adapter and statement objects against
 * one RoomDatabase. Insert, update and delete each run one adapter call inside their own
 * transaction, which commits only when that call returns. The two finders acquire a pooled query,
 * bind their arguments, map each cursor row to a new entity with the same column-by-column code,
 * and close the cursor and release the query in finally. Date fields pass through DateConverter in
 * both directions as nullable longs.
 */
package com.oz.screencapture.recorder.auto.repository.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.oz.screencapture.recorder.auto.repository.db.DateConverter;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecorderFileDaoImpl implements RecorderFileDao {
    /**
     * Every adapter, statement and transaction below runs on this one database.
     */
    private final RoomDatabase database;
    /**
     * Writes all 17 columns with INSERT OR REPLACE, so inserting an entity whose _id already
     * exists replaces that row rather than failing.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes by _id alone; the entity's other fields are never bound, so they play no part in
     * which row goes.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites all 17 columns of the row whose _id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Updates only the status of one row by _id; the arguments are bound by whoever acquires the
     * statement, not by this class.
     */
    private final SharedSQLiteStatement updateStatusStatement;
    /**
     * Same shape as the status statement, but for the hasAudio column.
     */
    private final SharedSQLiteStatement updateAudioStatement;

    /**
     * No SQL runs here; each anonymous subclass only supplies its query text and, for the
     * adapters, how an entity's fields map to placeholders.
     */
    public RecorderFileDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecorderFileEntity>(database) {
            @Override
            public String createQuery() {
                // Column names must match the table exactly as spelled. The 17 placeholders are
                // filled by bind below in this same order, so a new column must be added here and
                // in bind at the same position.
                return "INSERT OR REPLACE INTO `tb_recorder_file`(`_id`,`status`,`create_date`,`startDate`,`endtDate`,`lastPrenstationTime`,`startPrenstationTime`,`localPath`,`videoTrackIndex`,`audioTrackIndex`,`duration`,`width`,`height`,`size`,`hasAudio`,`audioStartDate`,`audioEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecorderFileEntity recorderFileEntity) {
                // Reference-typed fields get bindNull when null; primitive fields are bound
                // directly, with ints widened by bindLong.
                if (recorderFileEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, recorderFileEntity.getId());
                }
                statement.bindLong(2, recorderFileEntity.getStatus());
                // Dates are stored as the Long that DateConverter.toTimestamp returns; a null
                // result stores SQL NULL, which the finders turn back into a null passed to
                // DateConverter.toDate.
                Long createDate = DateConverter.toTimestamp(recorderFileEntity.getCreateDate());
                if (createDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, createDate.longValue());
                }
                Long startDate = DateConverter.toTimestamp(recorderFileEntity.getStartDate());
                if (startDate == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, startDate.longValue());
                }
                Long endDate = DateConverter.toTimestamp(recorderFileEntity.getEndDate());
                if (endDate == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, endDate.longValue());
                }
                // Presentation times are primitives, so a row written here never holds NULL in
                // these columns.
                statement.bindLong(6, recorderFileEntity.getLastPresentationTime());
                statement.bindLong(7, recorderFileEntity.getStartPresentationTime());
                if (recorderFileEntity.getLocalPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, recorderFileEntity.getLocalPath());
                }
                // Track indexes, width, height and hasAudio are ints and duration and size are
                // longs, all stored as SQLite integers.
                statement.bindLong(9, recorderFileEntity.getVideoTrackIndex());
                statement.bindLong(10, recorderFileEntity.getAudioTrackIndex());
                statement.bindLong(11, recorderFileEntity.getDuration());
                statement.bindLong(12, recorderFileEntity.getWidth());
                statement.bindLong(13, recorderFileEntity.getHeight());
                statement.bindLong(14, recorderFileEntity.getSize());
                statement.bindLong(15, recorderFileEntity.getHasAudio());
                // Audio dates follow the same null handling as the other dates, at positions 16
                // and 17.
                Long audioStartDate = DateConverter.toTimestamp(recorderFileEntity.getAudioStartDate());
                if (audioStartDate == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, audioStartDate.longValue());
                }
                Long audioEndDate = DateConverter.toTimestamp(recorderFileEntity.getAudioEndDate());
                if (audioEndDate == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, audioEndDate.longValue());
                }
            }
        };
        // An entity with a null id binds NULL, and `_id = NULL` is never true in SQL, so it
        // deletes nothing and handle reports 0.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecorderFileEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_recorder_file` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecorderFileEntity recorderFileEntity) {
                if (recorderFileEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, recorderFileEntity.getId());
                }
            }
        };
        // UPDATE OR ABORT makes a constraint violation abort the statement with an exception
        // instead of overwriting another row. The exception skips setTransactionSuccessful in
        // update, so the transaction rolls back.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecorderFileEntity>(database) {
            @Override
            public String createQuery() {
                // There are 18 placeholders: 1–17 for SET in the same order as the insert, and the
                // 18th for WHERE. Because _id is set to the very value it is matched on, an update
                // never changes a row's _id.
                return "UPDATE OR ABORT `tb_recorder_file` SET `_id` = ?,`status` = ?,`create_date` = ?,`startDate` = ?,`endtDate` = ?,`lastPrenstationTime` = ?,`startPrenstationTime` = ?,`localPath` = ?,`videoTrackIndex` = ?,`audioTrackIndex` = ?,`duration` = ?,`width` = ?,`height` = ?,`size` = ?,`hasAudio` = ?,`audioStartDate` = ?,`audioEndDate` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecorderFileEntity recorderFileEntity) {
                // Positions 1–17 mirror the insertion adapter's bind exactly; keep both in step
                // when the schema changes.
                if (recorderFileEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, recorderFileEntity.getId());
                }
                statement.bindLong(2, recorderFileEntity.getStatus());
                Long createDate = DateConverter.toTimestamp(recorderFileEntity.getCreateDate());
                if (createDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, createDate.longValue());
                }
                Long startDate = DateConverter.toTimestamp(recorderFileEntity.getStartDate());
                if (startDate == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, startDate.longValue());
                }
                Long endDate = DateConverter.toTimestamp(recorderFileEntity.getEndDate());
                if (endDate == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, endDate.longValue());
                }
                statement.bindLong(6, recorderFileEntity.getLastPresentationTime());
                statement.bindLong(7, recorderFileEntity.getStartPresentationTime());
                if (recorderFileEntity.getLocalPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, recorderFileEntity.getLocalPath());
                }
                statement.bindLong(9, recorderFileEntity.getVideoTrackIndex());
                statement.bindLong(10, recorderFileEntity.getAudioTrackIndex());
                statement.bindLong(11, recorderFileEntity.getDuration());
                statement.bindLong(12, recorderFileEntity.getWidth());
                statement.bindLong(13, recorderFileEntity.getHeight());
                statement.bindLong(14, recorderFileEntity.getSize());
                statement.bindLong(15, recorderFileEntity.getHasAudio());
                Long audioStartDate = DateConverter.toTimestamp(recorderFileEntity.getAudioStartDate());
                if (audioStartDate == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, audioStartDate.longValue());
                }
                Long audioEndDate = DateConverter.toTimestamp(recorderFileEntity.getAudioEndDate());
                if (audioEndDate == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, audioEndDate.longValue());
                }
                // argument of the WHERE `_id` = ? clause
                if (recorderFileEntity.getId() == null) {
                    // Binds the same id as position 1, so with a null id the WHERE never matches
                    // and no row changes.
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, recorderFileEntity.getId());
                }
            }
        };
        // Position 1 takes the new status and position 2 the _id.
        this.updateStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tb_recorder_file SET status = ? WHERE _id = ?";
            }
        };
        // Position 1 takes the new hasAudio value and position 2 the _id.
        this.updateAudioStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tb_recorder_file SET hasAudio = ? WHERE _id = ?";
            }
        };
    }

    /**
     * Runs the upsert in its own transaction. setTransactionSuccessful is reached only if insert
     * returns; endTransaction in finally then commits, or rolls back if insert threw, and the
     * exception still reaches the caller.
     */
    @Override
    public void insert(RecorderFileEntity recorderFileEntity) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(recorderFileEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(RecorderFileEntity recorderFileEntity) {
        // Assigned only on the normal path; if handle throws, the method leaves through finally
        // without returning a count.
        int count;
        this.database.beginTransaction();
        try {
            // handle returns the number of rows the DELETE affected, e.g. 1 when the _id exists
            // and 0 when it does not; adding 0 leaves that value unchanged.
            count = this.deletionAdapter.handle(recorderFileEntity) + 0;
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return count;
    }

    /**
     * The count from handle is dropped, so callers cannot tell whether an _id matched; an unknown
     * id updates 0 rows without raising any error.
     */
    @Override
    public void update(RecorderFileEntity recorderFileEntity) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(recorderFileEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Exact match on status. Returns an empty list, never null, when no row matches, and the rows
     * come in no specified order because the query has no ORDER BY.
     */
    @Override
    public List<RecorderFileEntity> findByStatus(int status) {
        // Per-row holders for the nullable date columns, reassigned on every iteration.
        Long createDate;
        Long audioStartDate;
        Long audioEndDate;
        // Takes a pooled query sized for 1 argument; it must be released, which the finally block
        // does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_recorder_file WHERE status = ?", 1);
        query.bindLong(1, status);
        // A single read, run without an explicit transaction.
        Cursor cursor = this.database.query(query);
        try {
            // Indexes are looked up by name once, before the loop, so SELECT * keeps working if
            // the table's column order changes; a missing column throws here.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("create_date");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("startDate");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("endtDate");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("lastPrenstationTime");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("startPrenstationTime");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("localPath");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("videoTrackIndex");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audioTrackIndex");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("duration");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("width");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("height");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("hasAudio");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("audioStartDate");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("audioEndDate");
            // Presizes the list to the row count so adding rows never grows it.
            List<RecorderFileEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RecorderFileEntity recorderFileEntity = new RecorderFileEntity();
                // getString yields null for a NULL _id, so the entity can carry a null id.
                recorderFileEntity.setId(cursor.getString(columnIndexOrThrow));
                recorderFileEntity.setStatus(cursor.getInt(columnIndexOrThrow2));
                // Cursor.getLong does not promise null for a NULL column, so isNull is checked
                // first and a real null reaches DateConverter.toDate.
                if (cursor.isNull(columnIndexOrThrow3)) {
                    createDate = null;
                } else {
                    createDate = Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                }
                recorderFileEntity.setCreateDate(DateConverter.toDate(createDate));
                // The same null check, written inline for startDate and endtDate.
                recorderFileEntity.setStartDate(DateConverter.toDate(cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4))));
                recorderFileEntity.setEndDate(DateConverter.toDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))));
                // Numeric columns are read without null checks because the entity keeps them as
                // primitives, matching how they are written.
                recorderFileEntity.setLastPresentationTime(cursor.getLong(columnIndexOrThrow6));
                recorderFileEntity.setStartPresentationTime(cursor.getLong(columnIndexOrThrow7));
                recorderFileEntity.setLocalPath(cursor.getString(columnIndexOrThrow8));
                recorderFileEntity.setVideoTrackIndex(cursor.getInt(columnIndexOrThrow9));
                recorderFileEntity.setAudioTrackIndex(cursor.getInt(columnIndexOrThrow10));
                recorderFileEntity.setDuration(cursor.getLong(columnIndexOrThrow11));
                recorderFileEntity.setWidth(cursor.getInt(columnIndexOrThrow12));
                recorderFileEntity.setHeight(cursor.getInt(columnIndexOrThrow13));
                recorderFileEntity.setSize(cursor.getLong(columnIndexOrThrow14));
                recorderFileEntity.setHasAudio(cursor.getInt(columnIndexOrThrow15));
                // Audio dates get the same isNull check as create_date.
                if (cursor.isNull(columnIndexOrThrow16)) {
                    audioStartDate = null;
                } else {
                    audioStartDate = Long.valueOf(cursor.getLong(columnIndexOrThrow16));
                }
                recorderFileEntity.setAudioStartDate(DateConverter.toDate(audioStartDate));
                if (cursor.isNull(columnIndexOrThrow17)) {
                    audioEndDate = null;
                } else {
                    audioEndDate = Long.valueOf(cursor.getLong(columnIndexOrThrow17));
                }
                recorderFileEntity.setAudioEndDate(DateConverter.toDate(audioEndDate));
                list.add(recorderFileEntity);
            }
            return list;
        } finally {
            // Runs even when mapping throws. After release the query object belongs to Room's pool
            // again and must not be reused.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns rows with the given status whose span from startDate to endtDate touches the window
     * from date to date2, earliest startDate first. For date=100 and date2=200, a row 150–300
     * matches by its start, 50–150 by its end, 50–250 by spanning the window, and 20–90 not at
     * all.
     */
    @Override
    public List<RecorderFileEntity> findByDateRange(Date date, Date date2, int status) {
        Long createDate;
        Long audioStartDate;
        Long audioEndDate;
        // Takes 7 arguments: the window bounds are bound three times, once per clause at positions
        // 1–2, 3–4 and 5–6, and status goes at 7. The outer parentheses make status apply to all
        // three clauses; positions 1–2 test whether startDate falls in (date, date2].
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tb_recorder_file where ((startDate > ? and startDate <= ? ) OR  (endtDate > ? and endtDate <= ? ) or ( startDate < ?  and endtDate >= ?  )) AND status =  ? ORDER BY startDate ASC", 7);
        // If date or date2 is null, NULL is bound and every comparison using it is not true, so
        // the list comes back empty.
        Long startTimestamp = DateConverter.toTimestamp(date);
        if (startTimestamp == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, startTimestamp.longValue());
        }
        Long endTimestamp = DateConverter.toTimestamp(date2);
        if (endTimestamp == null) {
            query.bindNull(2);
        } else {
            query.bindLong(2, endTimestamp.longValue());
        }
        // Positions 3–4 test whether endtDate falls in (date, date2].
        Long startTimestamp2 = DateConverter.toTimestamp(date);
        if (startTimestamp2 == null) {
            query.bindNull(3);
        } else {
            query.bindLong(3, startTimestamp2.longValue());
        }
        Long endTimestamp2 = DateConverter.toTimestamp(date2);
        if (endTimestamp2 == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, endTimestamp2.longValue());
        }
        // Positions 5–6 test whether the row starts before date and ends at or after date2.
        Long startTimestamp3 = DateConverter.toTimestamp(date);
        if (startTimestamp3 == null) {
            query.bindNull(5);
        } else {
            query.bindLong(5, startTimestamp3.longValue());
        }
        Long endTimestamp3 = DateConverter.toTimestamp(date2);
        if (endTimestamp3 == null) {
            query.bindNull(6);
        } else {
            query.bindLong(6, endTimestamp3.longValue());
        }
        // Status is an exact match.
        query.bindLong(7, status);
        // Rows arrive ordered by startDate ascending, and SQLite sorts NULL startDate values
        // first.
        Cursor cursor = this.database.query(query);
        try {
            // Column lookup and row mapping below match findByStatus step for step. A change to
            // the entity's columns needs the same edit in both loops and in both bind methods.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("create_date");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("startDate");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("endtDate");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("lastPrenstationTime");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("startPrenstationTime");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("localPath");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("videoTrackIndex");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audioTrackIndex");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("duration");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("width");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("height");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("hasAudio");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("audioStartDate");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("audioEndDate");
            List<RecorderFileEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RecorderFileEntity recorderFileEntity = new RecorderFileEntity();
                recorderFileEntity.setId(cursor.getString(columnIndexOrThrow));
                recorderFileEntity.setStatus(cursor.getInt(columnIndexOrThrow2));
                // Checks isNull first, as in findByStatus, so NULL dates stay null.
                if (cursor.isNull(columnIndexOrThrow3)) {
                    createDate = null;
                } else {
                    createDate = Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                }
                recorderFileEntity.setCreateDate(DateConverter.toDate(createDate));
                recorderFileEntity.setStartDate(DateConverter.toDate(cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4))));
                recorderFileEntity.setEndDate(DateConverter.toDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))));
                recorderFileEntity.setLastPresentationTime(cursor.getLong(columnIndexOrThrow6));
                recorderFileEntity.setStartPresentationTime(cursor.getLong(columnIndexOrThrow7));
                recorderFileEntity.setLocalPath(cursor.getString(columnIndexOrThrow8));
                recorderFileEntity.setVideoTrackIndex(cursor.getInt(columnIndexOrThrow9));
                recorderFileEntity.setAudioTrackIndex(cursor.getInt(columnIndexOrThrow10));
                recorderFileEntity.setDuration(cursor.getLong(columnIndexOrThrow11));
                recorderFileEntity.setWidth(cursor.getInt(columnIndexOrThrow12));
                recorderFileEntity.setHeight(cursor.getInt(columnIndexOrThrow13));
                recorderFileEntity.setSize(cursor.getLong(columnIndexOrThrow14));
                recorderFileEntity.setHasAudio(cursor.getInt(columnIndexOrThrow15));
                if (cursor.isNull(columnIndexOrThrow16)) {
                    audioStartDate = null;
                } else {
                    audioStartDate = Long.valueOf(cursor.getLong(columnIndexOrThrow16));
                }
                recorderFileEntity.setAudioStartDate(DateConverter.toDate(audioStartDate));
                if (cursor.isNull(columnIndexOrThrow17)) {
                    audioEndDate = null;
                } else {
                    audioEndDate = Long.valueOf(cursor.getLong(columnIndexOrThrow17));
                }
                recorderFileEntity.setAudioEndDate(DateConverter.toDate(audioEndDate));
                // Appends in cursor order, which keeps the query's startDate ordering.
                list.add(recorderFileEntity);
            }
            return list;
        } finally {
            // Closes the cursor and returns the query to the pool on every exit path.
            cursor.close();
            query.release();
        }
    }
}
