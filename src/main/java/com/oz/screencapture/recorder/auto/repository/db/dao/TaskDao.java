/*
 * Declares operations on MergeVideoEntity records. Several queries, such as queryById, queryByPkg
 * and queryCount, hand back a raw Cursor rather than entities, while findById returns one entity;
 * the remaining methods insert, update, delete, remove or clear records.
 */
package com.oz.screencapture.recorder.auto.repository.db.dao;

import android.database.Cursor;

import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;

import java.util.List;

public interface TaskDao {
    Cursor queryByPkgPrefix(String str);

    Cursor queryAll();

    Cursor queryById(String str);

    Cursor queryByDate(String str);

    MergeVideoEntity findById(String str);

    void delete(MergeVideoEntity mergeVideoEntity);

    void insert(MergeVideoEntity mergeVideoEntity);

    void insertAll(List<MergeVideoEntity> list);

    void update(MergeVideoEntity mergeVideoEntity);

    void updateLocked(MergeVideoEntity mergeVideoEntity);

    Cursor queryByPkg(String str);

    Cursor queryCount();

    void remove(MergeVideoEntity mergeVideoEntity);

    void clear();
}
