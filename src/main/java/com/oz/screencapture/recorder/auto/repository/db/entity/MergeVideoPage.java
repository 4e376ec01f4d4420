package com.oz.screencapture.recorder.auto.repository.db.entity;

import java.util.List;

/**
 * One day of merged videos: the kills (pageNum), game time (total) and video duration summed over
 * all of them, and the unlocked ones (items).
 */
public class MergeVideoPage {
    private int pageNum;
    private long total;
    private int duration;
    private List<MergeVideoEntity> items;

    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public List<MergeVideoEntity> getItems() { return items; }
    public void setItems(List<MergeVideoEntity> items) { this.items = items; }
}
