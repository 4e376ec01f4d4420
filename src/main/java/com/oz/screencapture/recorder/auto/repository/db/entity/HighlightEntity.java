package com.oz.screencapture.recorder.auto.repository.db.entity;

import java.util.Date;
import java.util.UUID;

/**
 * One highlight session, a row of tb_story. maxScore holds the last keypoint value (the kill count)
 * and gameState the CaptureState code.
 */
public class HighlightEntity {
    private String id = UUID.randomUUID().toString();
    private int status;
    private Date createDate = new Date();
    private Date startDate;
    private Date endDate;
    private String pkg;
    private String subPkg;
    private int maxScore;
    private int gameState;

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
    public String getPkg() { return pkg; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public String getSubPkg() { return subPkg; }
    public void setSubPkg(String subPkg) { this.subPkg = subPkg; }
    public int getMaxScore() { return maxScore; }
    public void setMaxScore(int maxScore) { this.maxScore = maxScore; }
    public int getGameState() { return gameState; }
    public void setGameState(int gameState) { this.gameState = gameState; }

    /**
     * Name of the merged highlight video: the prefix, then ".mp4".
     */
    public String buildFileName(String prefix) {
        return prefix + ".mp4";
    }

    @Override
    public String toString() {
        return "HighlightEntity{id='" + id + "', pkg='" + pkg + "', maxScore=" + maxScore
                + ", startDate=" + startDate + ", endDate=" + endDate + '}';
    }
}
