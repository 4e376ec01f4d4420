/*
 * Declares storage access for RadarData: a batch insert returning row ids and a lookup by id.
 */
package com.garsario.capture_uploader.database.dao;

import com.garsario.capture_uploader.database.entity.RadarData;

public interface RadarDataDao {

    long[] insert(RadarData... radarData);

    RadarData findById(long id);

}
