package com.oz.screencapture.recorder.auto.repository.db.entity;

import java.util.Date;
import java.util.UUID;

/**
 * One MP4 segment written by the auto recorder (a row of tb_recorder_file). status 0 is new, 1
 * recording, 3 saved. File name and screen size are kept in memory only.
 */
public class RecorderFileEntity {
    private String id = UUID.randomUUID().toString();
    private int status;
    private Date createDate = new Date();
    private Date startDate;
    private Date endDate;
    private long lastPresentationTime;
    private long startPresentationTime;
    private String localPath;
    private int videoTrackIndex;
    private int audioTrackIndex;
    private long duration;
    private int width;
    private int height;
    private long size;
    private int hasAudio;
    private Date audioStartDate;
    private Date audioEndDate;
    private String fileName;
    private int screenWidth;
    private int screenHeight;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public long getLastPresentationTime() { return lastPresentationTime; }
    public void setLastPresentationTime(long t) { this.lastPresentationTime = t; }
    public long getStartPresentationTime() { return startPresentationTime; }
    public void setStartPresentationTime(long t) { this.startPresentationTime = t; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public int getVideoTrackIndex() { return videoTrackIndex; }
    public void setVideoTrackIndex(int videoTrackIndex) { this.videoTrackIndex = videoTrackIndex; }
    public int getAudioTrackIndex() { return audioTrackIndex; }
    public void setAudioTrackIndex(int audioTrackIndex) { this.audioTrackIndex = audioTrackIndex; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getHasAudio() { return hasAudio; }
    public void setHasAudio(int hasAudio) { this.hasAudio = hasAudio; }
    public Date getAudioStartDate() { return audioStartDate; }
    public void setAudioStartDate(Date audioStartDate) { this.audioStartDate = audioStartDate; }
    public Date getAudioEndDate() { return audioEndDate; }
    public void setAudioEndDate(Date audioEndDate) { this.audioEndDate = audioEndDate; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    public void setScreenHeight(int screenHeight) { this.screenHeight = screenHeight; }

    @Override
    public String toString() {
        return "RecorderFileEntity{id='" + id + "', status=" + status + ", localPath='" + localPath
                + "', startDate=" + startDate + ", endDate=" + endDate + ", size=" + size + '}';
    }
}
