package com.oz.screencapture.recorder.auto.repository.db.dao;

import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.auto.repository.db.model.StoryRecorderModel;

import java.util.List;

/**
 * Declares lookups, inserts and deletes over several entity types; findByName returns a
 * StoryRecorderModel rather than any of the inserted entity types.
 */
public interface SettingDao {
    StoryRecorderModel findByName(String str);

    List<HighlightEntity> getAll();

    void insertBatch(KeypointEntity keypointEntity);

    void insertRecord(HighlightEntity highlightEntity);

    void insertSetting(AppEntity appEntity);

    void updateValue(int i, String str);

    void deleteAll();

    void deleteByKey(String str);

    void deleteByName(String str);

    int countByName(String str);
}
