/*
 * Declares storage operations on recorder file records: lookup by status or by time window plus
 * status, and single-record update, delete and insert.
 */
package com.oz.screencapture.recorder.auto.repository.db.dao;

import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;

import java.util.Date;
import java.util.List;

public interface RecorderFileDao {
    List<RecorderFileEntity> findByStatus(int status);

    List<RecorderFileEntity> findByDateRange(Date date, Date date2, int status);

    void update(RecorderFileEntity recorderFileEntity);

    int delete(RecorderFileEntity recorderFileEntity);

    void insert(RecorderFileEntity recorderFileEntity);
}
