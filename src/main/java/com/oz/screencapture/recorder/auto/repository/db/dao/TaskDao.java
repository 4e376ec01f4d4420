package com.oz.screencapture.recorder.auto.repository.db.dao;

import android.database.Cursor;

import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;

import java.util.List;

/**
 * Most queries return a raw Cursor. The caller owns it and must close it after reading.
 */
public interface TaskDao {
    Cursor queryByStatus(String str);

    Cursor queryAll();

    Cursor queryByName(String str);

    Cursor queryByTag(String str);

    MergeVideoEntity findByName(String str);

    void delete(MergeVideoEntity mergeVideoEntity);

    void insert(MergeVideoEntity mergeVideoEntity);

    void insertAll(List<MergeVideoEntity> list);

    void update(MergeVideoEntity mergeVideoEntity);

    void updateLocked(MergeVideoEntity mergeVideoEntity);

    Cursor queryByKey(String str);

    Cursor queryRecent();

    void remove(MergeVideoEntity mergeVideoEntity);

    void clear();
}
