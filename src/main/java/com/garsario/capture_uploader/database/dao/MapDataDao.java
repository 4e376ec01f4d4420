/*
 * Declares storage access for MapData: a batch insert that returns row ids, and lookups by id or
 * by local path.
 */
package com.garsario.capture_uploader.database.dao;

import com.garsario.capture_uploader.database.entity.MapData;

public interface MapDataDao {

    long[] insert(MapData... mapDatas);

    MapData findById(long id);

    MapData findByLocalPath(String localPath);

}
