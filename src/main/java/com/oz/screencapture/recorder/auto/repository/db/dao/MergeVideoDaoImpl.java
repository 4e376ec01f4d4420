package com.oz.screencapture.recorder.auto.repository.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;

import java.util.List;

/**
 * Room data access for tb_merge_video. The cursor queries return the raw cursor to the caller
 * (the content provider), who closes it.
 */
public class MergeVideoDaoImpl implements TaskDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<MergeVideoEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<MergeVideoEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<MergeVideoEntity> updateAdapter;

    private final SharedSQLiteStatement updateLockedQuery;

    private final SharedSQLiteStatement clearQuery;

    public MergeVideoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MergeVideoEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_merge_video`(`id`,`name`,`locked`,`order`,`img`,`pkg`,`duration`,`videoSize`,`kills`,`path`,`date`,`gameTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MergeVideoEntity value) {
                bindAll(statement, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MergeVideoEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_merge_video` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MergeVideoEntity value) {
                bindString(statement, 1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MergeVideoEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tb_merge_video` SET `id` = ?,`name` = ?,`locked` = ?,`order` = ?,`img` = ?,`pkg` = ?,`duration` = ?,`videoSize` = ?,`kills` = ?,`path` = ?,`date` = ?,`gameTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MergeVideoEntity value) {
                bindAll(statement, value);
                bindString(statement, 13, value.id);
            }
        };
        this.updateLockedQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tb_merge_video SET locked = ? WHERE id = ?";
            }
        };
        this.clearQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_merge_video";
            }
        };
    }

    /**
     * Binds the twelve columns in table order, starting at index 1.
     */
    private static void bindAll(SupportSQLiteStatement statement, MergeVideoEntity value) {
        bindString(statement, 1, value.id);
        bindString(statement, 2, value.name);
        statement.bindLong(3, value.locked);
        statement.bindLong(4, value.order);
        bindString(statement, 5, value.img);
        bindString(statement, 6, value.pkg);
        statement.bindLong(7, value.duration);
        bindString(statement, 8, value.videoSize);
        statement.bindLong(9, value.kills);
        bindString(statement, 10, value.path);
        bindString(statement, 11, value.date);
        statement.bindLong(12, value.gameTime);
    }

    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private Cursor queryWith(String sql, String arg) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (arg == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, arg);
        }
        return database.query(query);
    }

    /**
     * The key is a LIKE pattern; callers append "%" to find every package with that prefix.
     */
    @Override
    public Cursor queryByPkgPrefix(String pkgPattern) {
        return queryWith("SELECT * FROM tb_merge_video WHERE pkg LIKE ?", pkgPattern);
    }

    @Override
    public Cursor queryAll() {
        return database.query(RoomSQLiteQuery.acquire("SELECT * FROM tb_merge_video", 0));
    }

    @Override
    public Cursor queryById(String id) {
        return queryWith("SELECT * FROM tb_merge_video WHERE id = ?", id);
    }

    @Override
    public Cursor queryByDate(String date) {
        return queryWith("SELECT * FROM tb_merge_video WHERE date = ?", date);
    }

    @Override
    public Cursor queryByPkg(String pkg) {
        return queryWith("SELECT * FROM tb_merge_video WHERE pkg = ?", pkg);
    }

    @Override
    public Cursor queryCount() {
        return database.query(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM tb_merge_video", 0));
    }

    /**
     * Null when no row has this id.
     */
    @Override
    public MergeVideoEntity findById(String id) {
        Cursor cursor = queryById(id);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MergeVideoEntity e = new MergeVideoEntity();
            e.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            e.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            e.locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked"));
            e.order = cursor.getInt(cursor.getColumnIndexOrThrow("order"));
            e.img = cursor.getString(cursor.getColumnIndexOrThrow("img"));
            e.pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
            e.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
            e.videoSize = cursor.getString(cursor.getColumnIndexOrThrow("videoSize"));
            e.kills = cursor.getInt(cursor.getColumnIndexOrThrow("kills"));
            e.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            e.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            e.gameTime = cursor.getLong(cursor.getColumnIndexOrThrow("gameTime"));
            return e;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void delete(MergeVideoEntity entity) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(MergeVideoEntity entity) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<MergeVideoEntity> list) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(MergeVideoEntity entity) {
        database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateLocked(MergeVideoEntity entity) {
        final SupportSQLiteStatement stmt = updateLockedQuery.acquire();
        database.beginTransaction();
        try {
            stmt.bindLong(1, entity.locked);
            bindString(stmt, 2, entity.id);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateLockedQuery.release(stmt);
        }
    }

    @Override
    public void remove(MergeVideoEntity entity) {
        delete(entity);
    }

    @Override
    public void clear() {
        final SupportSQLiteStatement stmt = clearQuery.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearQuery.release(stmt);
        }
    }
}
