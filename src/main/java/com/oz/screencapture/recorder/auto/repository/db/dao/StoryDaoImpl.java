/*
 * Stores and reads three tables on one Room database: stories in tb_story, keypoints in
 * tb_keypoint, and rows in tb_map_gamestory_recorderfile that pair a story id with a video file
 * id. The constructor only builds the objects that bind entity fields to SQL parameters; no SQL
 * runs until a public method is called. Every write method runs inside its own transaction and
 * acquires and releases its statement around that work. findStory reads one tb_story row and then
 * calls fillMapFiles and fillKeypoints, which query the child tables by story id and append into
 * lists already placed in the result. getAll and countStoryFilesByVideoFile read without a
 * transaction.
 */
package com.oz.screencapture.recorder.auto.repository.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.oz.screencapture.recorder.auto.repository.db.DateConverter;
import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.auto.repository.db.model.StoryRecorderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each public method overrides the SettingDao interface, and all of them share the single database
 * passed to the constructor.
 */
public class StoryDaoImpl implements SettingDao {
    /**
     * Source of every transaction and query below; each adapter and shared statement is also bound
     * to it in the constructor.
     */
    private final RoomDatabase database;

    /**
     * Insert adapters, one per table: keypoint writes KeypointEntity to tb_keypoint, story writes
     * HighlightEntity to tb_story, and mapFile writes AppEntity to tb_map_gamestory_recorderfile.
     */
    private final EntityInsertionAdapter<KeypointEntity> keypointInsertionAdapter;

    private final EntityInsertionAdapter<HighlightEntity> storyInsertionAdapter;

    private final EntityInsertionAdapter<AppEntity> mapFileInsertionAdapter;

    /**
     * Delete adapters bind only the entity's id and delete the row whose `_id` equals it.
     */
    private final EntityDeletionOrUpdateAdapter<KeypointEntity> keypointDeletionAdapter;

    private final EntityDeletionOrUpdateAdapter<HighlightEntity> storyDeletionAdapter;

    private final EntityDeletionOrUpdateAdapter<AppEntity> mapFileDeletionAdapter;

    /**
     * Update adapters rewrite every column of the row whose `_id` matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<KeypointEntity> keypointUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter<HighlightEntity> storyUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter<AppEntity> mapFileUpdateAdapter;

    /**
     * Each shared statement holds one fixed SQL string with positional parameters. acquire hands
     * out a statement and release returns it so it can be reused.
     */
    private final SharedSQLiteStatement updateKeypointTypeQuery;

    private final SharedSQLiteStatement updateKeypointStatusQuery;

    private final SharedSQLiteStatement deleteStoryQuery;

    private final SharedSQLiteStatement updateStoryGameStateQuery;

    private final SharedSQLiteStatement updateStoryMaxScoreQuery;

    private final SharedSQLiteStatement updateStoryStatusQuery;

    private final SharedSQLiteStatement updateMapFileStatusQuery;

    /**
     * Unlike the statements above, which match a single `_id`, this one and the next match every
     * keypoint row carrying the given storyId.
     */
    private final SharedSQLiteStatement updateKeypointStatusByStoryQuery;

    private final SharedSQLiteStatement deleteKeypointsByStoryQuery;

    /**
     * Takes no parameters; it empties the whole mapping table.
     */
    private final SharedSQLiteStatement deleteAllMapFilesQuery;

    /**
     * Only builds adapters and statements from the SQL strings their createQuery methods return. A
     * statement's parameter positions must stay in step with the column list in its SQL.
     */
    public StoryDaoImpl(RoomDatabase database) {
        this.database = database;
        // Parameters 1 to 9 follow the column order in the INSERT at the end of this adapter.
        // Reordering either side stores values in the wrong columns.
        this.keypointInsertionAdapter = new EntityInsertionAdapter<KeypointEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             KeypointEntity value) {
                // Reference-typed fields are checked first, because a null getter value has to be
                // bound with bindNull rather than bindString.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                // Status, type and value come from primitive getters, so they are always bound as
                // numbers and can never be NULL.
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                // Dates are stored as the Long the converter returns. When the converter yields
                // null, the column gets NULL instead of a number.
                _tmp = DateConverter.toTimestamp(value.getCreateDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                // storyId is the column findStory's keypoint lookup matches on. A keypoint stored
                // with a NULL storyId is never returned by that lookup.
                if (value.getStoryId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getStoryId());
                }
                if (value.getVideoFileId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getVideoFileId());
                }
                statement.bindLong(6, value.getType());
                statement.bindLong(7, value.getValue());
                final Long _tmp_1;
                // The second date uses the same conversion and goes into the `date` column at
                // position 8.
                _tmp_1 = DateConverter.toTimestamp(value.getDate());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_1);
                }
                if (value.getMethod() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getMethod());
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts on a unique key is removed and the new row
                // inserted. Inserting an entity whose id already exists therefore overwrites that
                // row instead of throwing.
                return "INSERT OR REPLACE INTO `tb_keypoint`(`_id`,`status`,`create_date`,`storyId`,`videoFileId`,`type`,`value`,`date`,`method`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes HighlightEntity into tb_story. Its end date goes into the column spelled
        // `endtDate`, which findStory and getAll read back under the same name.
        this.storyInsertionAdapter = new EntityInsertionAdapter<HighlightEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             HighlightEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreateDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                // Start and end dates both pass through the converter, so each of them may be NULL
                // independently.
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
                if (value.getPkg() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPkg());
                }
                if (value.getSubPkg() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSubPkg());
                }
                // maxScore and gameState are primitives, bound directly; updateMaxScore later
                // changes maxScore alone.
                statement.bindLong(8, value.getMaxScore());
                statement.bindLong(9, value.getGameState());
            }

            @Override
            public String createQuery() {
                // Nine placeholders, matching bind positions 1 to 9 above. The conflict behaviour
                // is the same OR REPLACE as for keypoints.
                return "INSERT OR REPLACE INTO `tb_story`(`_id`,`status`,`create_date`,`startDate`,`endtDate`,`pkg`,`subPkg`,`maxScore`,`gameState`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes AppEntity rows. Here videoFileId is parameter 4 and storyId parameter 5, the
        // reverse of the keypoint adapter's order, and this matches this table's own column list.
        this.mapFileInsertionAdapter = new EntityInsertionAdapter<AppEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             AppEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreateDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getVideoFileId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getVideoFileId());
                }
                // storyId is the key fillMapFiles groups on, and videoFileId is what
                // countStoryFilesByVideoFile counts by.
                if (value.getStoryId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getStoryId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_map_gamestory_recorderfile`(`_id`,`status`,`create_date`,`videoFileId`,`storyId`) VALUES (?,?,?,?,?)";
            }
        };
        // Delete adapters bind just the id. A null id becomes `_id = NULL`, which SQL never
        // evaluates as true, so nothing is deleted.
        this.keypointDeletionAdapter = new EntityDeletionOrUpdateAdapter<KeypointEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             KeypointEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_keypoint` WHERE `_id` = ?";
            }
        };
        // Same single-key delete as the keypoint adapter, but on tb_story. Keypoint and mapping
        // rows that point at the story are left in place.
        this.storyDeletionAdapter = new EntityDeletionOrUpdateAdapter<HighlightEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             HighlightEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_story` WHERE `_id` = ?";
            }
        };
        // Deletes one mapping row by its own `_id`, not by story or video file id.
        this.mapFileDeletionAdapter = new EntityDeletionOrUpdateAdapter<AppEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             AppEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_map_gamestory_recorderfile` WHERE `_id` = ?";
            }
        };
        // Ten parameters: positions 1 to 9 set every column, and position 10 selects the row. The
        // id is bound twice, so the row keeps the key it was found by.
        this.keypointUpdateAdapter = new EntityDeletionOrUpdateAdapter<KeypointEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             KeypointEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreateDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getStoryId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getStoryId());
                }
                if (value.getVideoFileId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getVideoFileId());
                }
                statement.bindLong(6, value.getType());
                statement.bindLong(7, value.getValue());
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getDate());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_1);
                }
                if (value.getMethod() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getMethod());
                }
                // This is the WHERE parameter. A null id matches no row, so the update then
                // changes nothing.
                if (value.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getId());
                }
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict stops the statement with an error and
                // leaves the row as it was. A missing row simply updates zero rows.
                return "UPDATE OR ABORT `tb_keypoint` SET `_id` = ?,`status` = ?,`create_date` = ?,`storyId` = ?,`videoFileId` = ?,`type` = ?,`value` = ?,`date` = ?,`method` = ? WHERE `_id` = ?";
            }
        };
        // Same shape as the keypoint update: nine SET values in insert order, then the id again at
        // position 10 for the WHERE.
        this.storyUpdateAdapter = new EntityDeletionOrUpdateAdapter<HighlightEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             HighlightEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreateDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
                if (value.getPkg() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPkg());
                }
                if (value.getSubPkg() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSubPkg());
                }
                statement.bindLong(8, value.getMaxScore());
                statement.bindLong(9, value.getGameState());
                if (value.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tb_story` SET `_id` = ?,`status` = ?,`create_date` = ?,`startDate` = ?,`endtDate` = ?,`pkg` = ?,`subPkg` = ?,`maxScore` = ?,`gameState` = ? WHERE `_id` = ?";
            }
        };
        // Six parameters: five SET values, then the id at position 6 for the WHERE.
        this.mapFileUpdateAdapter = new EntityDeletionOrUpdateAdapter<AppEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                             AppEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreateDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getVideoFileId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getVideoFileId());
                }
                if (value.getStoryId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getStoryId());
                }
                if (value.getId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tb_map_gamestory_recorderfile` SET `_id` = ?,`status` = ?,`create_date` = ?,`videoFileId` = ?,`storyId` = ? WHERE `_id` = ?";
            }
        };
        // Callers must bind the new type at 1 and the keypoint id at 2.
        this.updateKeypointTypeQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE tb_keypoint SET type = ? WHERE _id = ?";
                return _query;
            }
        };
        // Changes status on one keypoint only. The statement further down changes it on all
        // keypoints of a story.
        this.updateKeypointStatusQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE tb_keypoint SET status = ? WHERE _id = ?";
                return _query;
            }
        };
        // Used by deleteHighlight. It removes only the tb_story row, so keypoint rows for that
        // story stay until deleteKeypointsByStory removes them.
        this.deleteStoryQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM tb_story  WHERE _id = ?";
                return _query;
            }
        };
        // The next three tb_story statements each change one column by `_id`, with the new value
        // bound at 1 and the id at 2.
        this.updateStoryGameStateQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE tb_story SET gameState = ? WHERE _id = ?";
                return _query;
            }
        };
        this.updateStoryMaxScoreQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE tb_story SET maxScore = ? WHERE _id = ?";
                return _query;
            }
        };
        this.updateStoryStatusQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE tb_story SET status = ? WHERE _id = ?";
                return _query;
            }
        };
        // Changes status on a single mapping row chosen by its own `_id`.
        this.updateMapFileStatusQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE tb_map_gamestory_recorderfile SET status = ? WHERE _id = ?";
                return _query;
            }
        };
        // Sets one status on every keypoint whose storyId equals the second parameter. If no
        // keypoint has that storyId, no rows change.
        this.updateKeypointStatusByStoryQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE  tb_keypoint SET status = ? WHERE tb_keypoint.storyId = ? ";
                return _query;
            }
        };
        // Used by deleteKeypointsByStory. It removes all keypoints of one story with a single
        // statement.
        this.deleteKeypointsByStoryQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM tb_keypoint WHERE tb_keypoint.storyId = ? ";
                return _query;
            }
        };
        // With no WHERE clause it removes every mapping row; deleteAllStoryFiles runs it.
        this.deleteAllMapFilesQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM tb_map_gamestory_recorderfile";
                return _query;
            }
        };
    }

    /**
     * Writes are committed only if setTransactionSuccessful is reached. If insert throws,
     * endTransaction in the finally rolls back and the exception reaches the caller.
     */
    @Override
    public void insertKeypoint(final KeypointEntity vo) {
        database.beginTransaction();
        try {
            keypointInsertionAdapter.insert(vo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same commit-or-roll-back pattern as insertKeypoint; an existing story with the same id is
     * replaced.
     */
    @Override
    public void insertHighlight(final HighlightEntity vo) {
        database.beginTransaction();
        try {
            storyInsertionAdapter.insert(vo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern for one mapping row linking a story id to a video file id.
     */
    @Override
    public void insertStoryFile(final AppEntity vo) {
        database.beginTransaction();
        try {
            mapFileInsertionAdapter.insert(vo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * name is matched against the story's `_id`. The statement is acquired before the transaction
     * begins and released only after it ends, so it is always returned to the shared statement
     * even when the delete throws.
     */
    @Override
    public void deleteHighlight(String name) {
        final SupportSQLiteStatement _stmt = deleteStoryQuery.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // A null name binds NULL, which matches no row, and the call still commits an empty
            // transaction.
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            // executeUpdateDelete reports how many rows it affected, but the count is not passed
            // back to the caller.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStoryQuery.release(_stmt);
        }
    }

    /**
     * Sets maxScore on one tb_story row. Parameter 1 is the score and parameter 2 is the story id,
     * the same order as the SQL.
     */
    @Override
    public void updateMaxScore(int maxScore, String storyId) {
        final SupportSQLiteStatement _stmt = updateStoryMaxScoreQuery.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // The int score is widened to long for bindLong. Storing it and reading it back
            // through getInt gives the same value.
            _stmt.bindLong(_argIndex, maxScore);
            _argIndex = 2;
            if (storyId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, storyId);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStoryMaxScoreQuery.release(_stmt);
        }
    }

    /**
     * Removes every keypoint with the given storyId; the story row and its mapping rows are not
     * touched.
     */
    @Override
    public void deleteKeypointsByStory(String storyId) {
        final SupportSQLiteStatement _stmt = deleteKeypointsByStoryQuery.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (storyId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, storyId);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteKeypointsByStoryQuery.release(_stmt);
        }
    }

    /**
     * Clears the mapping table inside a transaction. The shared statement is released after
     * endTransaction, as in the other writes.
     */
    @Override
    public void deleteAllStoryFiles() {
        final SupportSQLiteStatement _stmt = deleteAllMapFilesQuery.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllMapFilesQuery.release(_stmt);
        }
    }

    /**
     * Returns null when no tb_story row has `_id` equal to name. Otherwise it returns a
     * StoryRecorderModel whose story, mapFiles and keypoints are filled from three queries.
     */
    @Override
    public StoryRecorderModel findStory(String name) {
        final String _sql = "SELECT * FROM tb_story WHERE _id = ? ";
        // The pooled query is acquired with room for one argument and released in the inner
        // finally once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // The story query and both child queries run in one transaction, so the model is built
        // from a single consistent state. setTransactionSuccessful follows the two fill calls.
        database.beginTransaction();
        try {
            final Cursor _cursor = database.query(_statement);
            try {
                // Both maps use the story id as key, and their values are the very list objects
                // handed to the result. The fill methods append to those lists in place.
                final ArrayMap<String, ArrayList<AppEntity>> _collectionApps = new ArrayMap<>();
                final ArrayMap<String, ArrayList<KeypointEntity>> _collectionKeypoints = new ArrayMap<>();
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
                final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                final int _cursorIndexOfEndtDate = _cursor.getColumnIndexOrThrow("endtDate");
                final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
                final int _cursorIndexOfSubPkg = _cursor.getColumnIndexOrThrow("subPkg");
                final int _cursorIndexOfMaxScore = _cursor.getColumnIndexOrThrow("maxScore");
                final int _cursorIndexOfGameState = _cursor.getColumnIndexOrThrow("gameState");
                final StoryRecorderModel _result;
                // With no matching row the result is null and both maps stay empty, so the fill
                // calls return before running a query.
                if (_cursor.moveToFirst()) {
                    final HighlightEntity _entity;
                    // The entity is null only when every one of the nine columns is NULL. A row
                    // with `_id` "s1" and everything else NULL still produces an entity, with
                    // status read as 0.
                    if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndtDate) && _cursor.isNull(_cursorIndexOfPkg) && _cursor.isNull(_cursorIndexOfSubPkg) && _cursor.isNull(_cursorIndexOfMaxScore) && _cursor.isNull(_cursorIndexOfGameState)))) {
                        _entity = new HighlightEntity();
                        _entity.setId(_cursor.getString(_cursorIndexOfId));
                        _entity.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _entity.setCreateDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreateDate) ? null : _cursor.getLong(_cursorIndexOfCreateDate)));
                        _entity.setStartDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getLong(_cursorIndexOfStartDate)));
                        _entity.setEndDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfEndtDate) ? null : _cursor.getLong(_cursorIndexOfEndtDate)));
                        _entity.setPkg(_cursor.getString(_cursorIndexOfPkg));
                        _entity.setSubPkg(_cursor.getString(_cursorIndexOfSubPkg));
                        _entity.setMaxScore(_cursor.getInt(_cursorIndexOfMaxScore));
                        _entity.setGameState(_cursor.getInt(_cursorIndexOfGameState));
                    } else {
                        _entity = null;
                    }
                    _result = new StoryRecorderModel();
                    {
                        final String _tmpKey;
                        // The key is read again from the cursor. When `_id` is NULL this block
                        // assigns no mapFiles list, and the keypoint block below assigns no
                        // keypoints list either.
                        _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                        if (_tmpKey != null) {
                            // Reusing an existing list makes rows that share a key point at the
                            // same list. Here only one row is read, so a new list is always
                            // created.
                            ArrayList<AppEntity> _tmpApps = _collectionApps.get(_tmpKey);
                            if (_tmpApps == null) {
                                _tmpApps = new ArrayList<>();
                                _collectionApps.put(_tmpKey, _tmpApps);
                            }
                            // Only the reference is stored here; the list is still empty until
                            // fillMapFiles runs.
                            _result.mapFiles = _tmpApps;
                        }
                    }
                    {
                        final String _tmpKey_1;
                        _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                        if (_tmpKey_1 != null) {
                            ArrayList<KeypointEntity> _tmpKeypoints = _collectionKeypoints.get(_tmpKey_1);
                            if (_tmpKeypoints == null) {
                                _tmpKeypoints = new ArrayList<>();
                                _collectionKeypoints.put(_tmpKey_1, _tmpKeypoints);
                            }
                            _result.keypoints = _tmpKeypoints;
                        }
                    }
                    _result.story = _entity;
                } else {
                    _result = null;
                }
                // Runs after the cursor loop has collected every key. For a story "s1" with two
                // mapping rows, the list already set on result.mapFiles ends up holding two
                // AppEntity objects.
                fillMapFiles(_collectionApps);
                fillKeypoints(_collectionKeypoints);
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled query released before the outer finally ends
                // the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<HighlightEntity> getAll() {
        final String _sql = "SELECT * FROM tb_story";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
            final int _cursorIndexOfEndtDate = _cursor.getColumnIndexOrThrow("endtDate");
            final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
            final int _cursorIndexOfSubPkg = _cursor.getColumnIndexOrThrow("subPkg");
            final int _cursorIndexOfMaxScore = _cursor.getColumnIndexOrThrow("maxScore");
            final int _cursorIndexOfGameState = _cursor.getColumnIndexOrThrow("gameState");
            // The list is sized from the cursor's row count to avoid growing while rows are added.
            final List<HighlightEntity> _result = new ArrayList<HighlightEntity>(_cursor.getCount());
            // A new cursor starts before the first row, so moveToNext visits every row, starting
            // with the first.
            while (_cursor.moveToNext()) {
                final HighlightEntity _item;
                _item = new HighlightEntity();
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                // Null date columns become a null Long handed to the converter, while status,
                // maxScore and gameState read NULL as 0 through getInt.
                _item.setCreateDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreateDate) ? null : _cursor.getLong(_cursorIndexOfCreateDate)));
                _item.setStartDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getLong(_cursorIndexOfStartDate)));
                _item.setEndDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfEndtDate) ? null : _cursor.getLong(_cursorIndexOfEndtDate)));
                _item.setPkg(_cursor.getString(_cursorIndexOfPkg));
                _item.setSubPkg(_cursor.getString(_cursorIndexOfSubPkg));
                _item.setMaxScore(_cursor.getInt(_cursorIndexOfMaxScore));
                _item.setGameState(_cursor.getInt(_cursorIndexOfGameState));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countStoryFilesByVideoFile(String name) {
        final String _sql = "SELECT COUNT(*) FROM tb_map_gamestory_recorderfile WHERE videoFileId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // COUNT(*) always returns exactly one row. The 0 fallback covers a cursor with no
            // rows, and column 0 is the count itself.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Appends mapping rows to the lists in map, using each row's storyId to find its list. The
     * map's keys are story ids and its values are lists owned by the caller, which sees the result
     * through those same lists.
     */
    private void fillMapFiles(ArrayMap<String, ArrayList<AppEntity>> map) {
        final Set<String> __mapKeySet = map.keySet();
        // An empty key set would give the SQL "IN ()", so the method returns before building any
        // query.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are processed in chunks of at most 999 keys.
        if (map.size() > 999) {
            // Key sets above 999 are split. With 2500 keys the loop calls itself with chunks of
            // 999, 999 and then 502 keys, and each call is small enough to skip this branch.
            ArrayMap<String, ArrayList<AppEntity>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = map.size();
            while (_mapIndex < _limit) {
                // The chunk map holds the same list objects as the outer map, so filling a chunk
                // fills the caller's lists.
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    fillMapFiles(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the leftover keys that did not make up a full chunk of 999.
            if (_tmpIndex > 0) {
                fillMapFiles(_tmpInnerMap);
            }
            return;
        }
        // One placeholder per key: three keys give "IN (?,?,?)", and the argument count is 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `_id`,`status`,`create_date`,`videoFileId`,`storyId` FROM `tb_map_gamestory_recorderfile` WHERE `storyId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in key-set order from position 1. Their order does not change which rows
        // IN selects.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_stmt);
        try {
            // getColumnIndex returns -1 when the cursor has no such column; the method then adds
            // nothing and returns.
            final int _itemKeyIndex = _cursor.getColumnIndex("storyId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfVideoFileId = _cursor.getColumnIndexOrThrow("videoFileId");
            final int _cursorIndexOfStoryId = _cursor.getColumnIndexOrThrow("storyId");
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                // Rows whose storyId is NULL are skipped, since they cannot be matched to a key.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    _tmpKey = _cursor.getString(_itemKeyIndex);
                    // The storyId text from the row finds its list. A row whose key is missing
                    // from this map is dropped rather than creating a new list.
                    final ArrayList<AppEntity> _tmpApps = map.get(_tmpKey);
                    if (_tmpApps != null) {
                        final AppEntity _item_1;
                        _item_1 = new AppEntity();
                        _item_1.setId(_cursor.getString(_cursorIndexOfId));
                        _item_1.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item_1.setCreateDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreateDate) ? null : _cursor.getLong(_cursorIndexOfCreateDate)));
                        _item_1.setVideoFileId(_cursor.getString(_cursorIndexOfVideoFileId));
                        _item_1.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
                        _tmpApps.add(_item_1);
                    }
                }
            }
        } finally {
            // Closing the cursor ends this read; the caller's transaction stays open until
            // findStory's outer finally.
            _cursor.close();
        }
    }

    /**
     * Works like fillMapFiles but for tb_keypoint, appending KeypointEntity objects to the list
     * found under each row's storyId.
     */
    private void fillKeypoints(ArrayMap<String, ArrayList<KeypointEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // No keys means no query, which avoids an empty IN list.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are processed in chunks of at most 999 keys.
        if (_map.size() > 999) {
            // Split into chunks of at most 999 keys, each sharing the outer map's lists; 1000 keys
            // give chunks of 999 and 1.
            ArrayMap<String, ArrayList<KeypointEntity>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    fillKeypoints(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                fillKeypoints(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Nine columns are selected, the same order the keypoint adapters bind them in, followed
        // by one placeholder per story id.
        _stringBuilder.append("SELECT `_id`,`status`,`create_date`,`storyId`,`videoFileId`,`type`,`value`,`date`,`method` FROM `tb_keypoint` WHERE `storyId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_stmt);
        try {
            // Returns without adding anything if the result has no storyId column.
            final int _itemKeyIndex = _cursor.getColumnIndex("storyId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfStoryId = _cursor.getColumnIndexOrThrow("storyId");
            final int _cursorIndexOfVideoFileId = _cursor.getColumnIndexOrThrow("videoFileId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                if (!_cursor.isNull(_itemKeyIndex)) {
                    _tmpKey = _cursor.getString(_itemKeyIndex);
                    // Rows are appended in the order the cursor returns them; the query has no
                    // ORDER BY, so that order is not fixed.
                    final ArrayList<KeypointEntity> _tmpKeypoints = _map.get(_tmpKey);
                    if (_tmpKeypoints != null) {
                        final KeypointEntity _item_1;
                        _item_1 = new KeypointEntity();
                        _item_1.setId(_cursor.getString(_cursorIndexOfId));
                        _item_1.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item_1.setCreateDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreateDate) ? null : _cursor.getLong(_cursorIndexOfCreateDate)));
                        _item_1.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
                        _item_1.setVideoFileId(_cursor.getString(_cursorIndexOfVideoFileId));
                        _item_1.setType(_cursor.getInt(_cursorIndexOfType));
                        _item_1.setValue(_cursor.getInt(_cursorIndexOfValue));
                        // createDate and date each become null on their own when the column is
                        // NULL; type and value read NULL as 0.
                        _item_1.setDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate)));
                        _item_1.setMethod(_cursor.getString(_cursorIndexOfMethod));
                        _tmpKeypoints.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
