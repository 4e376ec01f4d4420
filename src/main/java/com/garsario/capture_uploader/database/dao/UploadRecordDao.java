/*
 * Declares persistence operations on UploaderItem records: listing all of them or only the pending
 * ones, inserting several with their ids returned, and updating, deleting or saving one.
 */
package com.garsario.capture_uploader.database.dao;

import com.garsario.capture_uploader.database.entity.UploaderItem;
import java.util.List;

public interface UploadRecordDao {

    List<UploaderItem> getAllPending();

    List<UploaderItem> getAll();

    void update(UploaderItem record);

    void delete(UploaderItem record);

    long[] insert(UploaderItem... records);

    void save(UploaderItem record);

}
