/*
 * Declares two reads of the top_games table matched on pkg: a batch lookup sorted by ascending
 * rankNum and a single-row lookup.
 */
package com.garsario.data.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.garsario.data.entity.TopGameEntity;

import java.util.List;

@Dao
public interface TopGameDao {
    @Query("select * from top_games where pkg in (:packages) order by rankNum asc")
    List<TopGameEntity> getByPackages(List<String> packages);

    @Query("SELECT * FROM top_games WHERE pkg = :pkg LIMIT 1")
    TopGameEntity getByPackageName(String pkg);
}
