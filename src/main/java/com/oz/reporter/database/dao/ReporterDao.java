/*
 * Data-access operations on stored report rows: insert, update, clear, delete by creation time,
 * and read rows back as raw cursors.
 */
package com.oz.reporter.database.dao;

import android.database.Cursor;

import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

public interface ReporterDao {
    void insertAll(List<ReporterEntity> users);

    void insert(ReporterEntity users);

    void update(ReporterEntity report);

    void clear();

    void deleteByCreateTime(String createTime);

    Cursor getAll();

    Cursor getBefore(String timeInterval);
}
