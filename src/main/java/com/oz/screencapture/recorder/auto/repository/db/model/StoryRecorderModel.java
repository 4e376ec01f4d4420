/*
 * Groups one HighlightEntity with its list of AppEntity files and its KeypointEntity list as
 * public fields with no checks.
 */
package com.oz.screencapture.recorder.auto.repository.db.model;

import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;

import java.util.List;

public class StoryRecorderModel {
    public HighlightEntity story;
    public List<AppEntity> mapFiles;
    public List<KeypointEntity> keypoints;

    /**
     * The labels in the output differ from the field names, so "storyRecorderFiles" shows
     * mapFiles.
     */
    @Override
    public String toString() {
        return "AutoStoryRecorderModel{" +
                "storyEntity=" + story +
                ", storyRecorderFiles=" + mapFiles +
                ", storyKeyPoints=" + keypoints +
                '}';
    }
}
