/*
 * Declares access to the package_voices table: an insert that aborts on a key conflict, two
 * raw-SQL lookups returning a Cursor that the caller must close, an update, and a delete of every
 * row.
 */
package com.garsario.data.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Update;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.RawQuery;
import android.database.Cursor;

import com.garsario.data.entity.VoicePackageDataEntity;

@Dao
public interface VoicePackageDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(VoicePackageDataEntity packageData);

    @RawQuery
    Cursor queryByType(String sql);

    @RawQuery
    Cursor queryByPackageName(String sql);

    @Update
    void update(VoicePackageDataEntity packageData);

    @Query("delete from package_voices")
    void clearAll();
}
