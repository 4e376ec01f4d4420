package com.oz.screencapture.recorder.auto.repository.db.dao;

import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.auto.repository.db.model.StoryRecorderModel;

import java.util.List;

/**
 * Declares lookups, inserts and deletes over several entity types; findStory returns a
 * StoryRecorderModel rather than any of the inserted entity types.
 */
public interface SettingDao {
    StoryRecorderModel findStory(String storyId);

    List<HighlightEntity> getAll();

    void insertKeypoint(KeypointEntity keypointEntity);

    void insertHighlight(HighlightEntity highlightEntity);

    void insertStoryFile(AppEntity appEntity);

    void updateMaxScore(int maxScore, String storyId);

    void deleteAllStoryFiles();

    void deleteKeypointsByStory(String storyId);

    void deleteHighlight(String storyId);

    int countStoryFilesByVideoFile(String videoFileId);
}
