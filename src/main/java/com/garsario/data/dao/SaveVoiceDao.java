/*
 * Declares writes and Cursor reads for voice type records, implemented over the type_voices table
 * by SaveVoiceDaoImpl.
 */
package com.garsario.data.dao;

import android.database.Cursor;

import com.garsario.data.entity.VoiceTypeDataEntity;

/**
 * 语音包保存dao
 */
public interface SaveVoiceDao {
    void insert(VoiceTypeDataEntity entity);

    public void update(VoiceTypeDataEntity entity);

    Cursor getAll();

    void clear();

    Cursor queryByType(String id);
}
