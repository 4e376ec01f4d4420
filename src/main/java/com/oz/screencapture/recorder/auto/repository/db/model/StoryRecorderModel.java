package com.oz.screencapture.recorder.auto.repository.db.model;

import com.oz.screencapture.recorder.auto.repository.db.entity.StoryEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.StoryRecorderFile;
import com.oz.screencapture.recorder.auto.repository.db.entity.StoryKeyPoint;

import java.util.List;

/**
 * Plain holder that groups one story entity with its recorder files and key points. The fields are
 * public and stay null until the caller assigns them.
 */
public class StoryRecorderModel {
    public StoryEntity entity;
    public List<StoryRecorderFile> recorderFiles;
    public List<StoryKeyPoint> keyPoints;

    @Override
    public String toString() {
        return "AutoStoryRecorderModel{" +
                "storyEntity=" + entity +
                ", storyRecorderFiles=" + recorderFiles +
                ", storyKeyPoints=" + keyPoints +
                '}';
    }
}
