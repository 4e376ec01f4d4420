/*
 * Holds one row of the upload_item table: its own id, the key and type of the record it points to,
 * an upload status flag, an upload strategy number and a creation date, with plain getters and
 * setters that check no value.
 */
package com.garsario.capture_uploader.database.entity;

import java.util.Date;

public class UploaderItem {

    /**
     * 对应数据表ID
     */
    private long id;

    /**
     * 对应数据表ID
     */
    private long foreignKey;

    /**
     * 对应dao
     */
    private int foreignType;

    /**
     * 上报状态
     */
    private boolean status;

    /**
     * The DAO queries match this only against 100 or 101; an item with any other value is never
     * returned by getAll or getAllPending.
     */
    private int uploadStrategy;

    /**
     * 创建日期
     */
    private Date createTime = new Date();

    /**
     * createTime is already set to the moment of construction, so a new item inserted without
     * setCreateTime still gets a non-null timestamp.
     */
    public UploaderItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(long foreignKey) {
        this.foreignKey = foreignKey;
    }

    public int getForeignType() {
        return foreignType;
    }

    public void setForeignType(int foreignType) {
        this.foreignType = foreignType;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(int uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "UploaderItem{" +
                "id=" + id +
                ", foreighKey=" + foreignKey +
                ", foreighType=" + foreignType +
                ", status=" + status +
                ", uploadStrategy=" + uploadStrategy +
                ", createTime=" + createTime +
                '}';
    }
}
