package com.oz.screencapture.recorder.auto.repository.db.entity;

import java.util.Date;
import java.util.UUID;

/**
 * One moment of a highlight session (a row of tb_keypoint): its type, value and time, and the
 * session and recording file it belongs to.
 */
public class KeypointEntity {
    private String id = UUID.randomUUID().toString();
    private int status;
    private Date createDate = new Date();
    private String storyId;
    private String videoFileId;
    private int type;
    private int value;
    private Date date;
    private String method;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getStoryId() { return storyId; }
    public void setStoryId(String storyId) { this.storyId = storyId; }
    public String getVideoFileId() { return videoFileId; }
    public void setVideoFileId(String videoFileId) { this.videoFileId = videoFileId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }

    @Override
    public String toString() {
        return "KeypointEntity{id='" + id + "', storyId='" + storyId + "', type=" + type
                + ", value=" + value + ", date=" + date + '}';
    }
}
