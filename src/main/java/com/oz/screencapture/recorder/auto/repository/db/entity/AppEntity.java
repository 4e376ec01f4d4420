package com.oz.screencapture.recorder.auto.repository.db.entity;

import java.util.Date;
import java.util.UUID;

/**
 * Links a highlight session to one of its recording files (a row of
 * tb_map_gamestory_recorderfile).
 */
public class AppEntity {
    private String id = UUID.randomUUID().toString();
    private int status;
    private Date createDate = new Date();
    private String videoFileId;
    private String storyId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getVideoFileId() { return videoFileId; }
    public void setVideoFileId(String videoFileId) { this.videoFileId = videoFileId; }
    public String getStoryId() { return storyId; }
    public void setStoryId(String storyId) { this.storyId = storyId; }

    @Override
    public String toString() {
        return "AppEntity{id='" + id + "', storyId='" + storyId + "', videoFileId='" + videoFileId + "'}";
    }
}
