/*
 * Declares the save_voices writes: an insert of one voice record that replaces a row on key
 * conflict, and a clear that removes every row.
 */
package com.garsario.data.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.garsario.data.entity.VoiceDataEntity;

@Dao
public interface VoiceDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VoiceDataEntity.TypeVoiceBean.VoiceBean voiceData);

    @Query("delete from save_voices")
    void clear();
}
