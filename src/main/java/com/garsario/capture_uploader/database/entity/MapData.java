/*
 * Carries the descriptive fields of one map entry as a serializable value object: local path,
 * size, density, orientation, type, offsets relative to another map, package identifiers, url and
 * tag. An instance is filled either through the no-argument constructor and setters, or by
 * chaining Builder's with methods and calling build, which passes the builder to the
 * MapData(Builder) constructor. Nearly every field is a String, so values such as width or leftX
 * are held as text, not as numbers.
 */
package com.garsario.capture_uploader.database.entity;

import java.io.Serializable;

/**
 * Serializable requires every field to be serializable; all fields here are Strings or primitives.
 */
public class MapData implements Serializable {
    /**
     * Both constructors leave this at 0; only setId assigns it.
     */
    private long id;
    private String localPath;
    private String gid;
    // 宽
    private String width;
    // 高
    private String height;
    // 分辨率
    private String density;
    //地图类型
    private int type;
    //屏幕朝向，横屏或竖屏
    private String screenOrientation;
    //相对总量地图路径
    private String relativeLocalPath;
    //相对总量地图ID
    private String relativeId;
    //相对总量地图位置
    private String relativeLeftX;
    //大图偏离小图的距离
    private String leftX;

    //mapPackage
    private String mapPackage;
    //相对mapPackage
    private String relativeMapPackage;

    /**
     * Builder has no url field, so url can only be given through setUrl after the object is
     * created.
     */
    private String url;

    //MpaPackgeID
    private String mapPackageId;

    private String tag;

    /**
     * Leaves every String field null and id and type at 0, for callers that fill the object
     * through setters.
     */
    public MapData() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getRelativeLeftX() {
        return relativeLeftX;
    }

    public void setRelativeLeftX(String relativeLeftX) {
        this.relativeLeftX = relativeLeftX;
    }

    public String getLeftX() {
        return leftX;
    }

    public void setLeftX(String leftX) {
        this.leftX = leftX;
    }

    public String getMapPackage() {
        return mapPackage;
    }

    public void setMapPackage(String mapPackage) {
        this.mapPackage = mapPackage;
    }

    public String getRelativeMapPackage() {
        return relativeMapPackage;
    }

    public void setRelativeMapPackage(String relativeMapPackage) {
        this.relativeMapPackage = relativeMapPackage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * type is an int, so an unset type reads as 0 rather than null.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRelativeLocalPath() {
        return relativeLocalPath;
    }

    public void setRelativeLocalPath(String relativeLocalPath) {
        this.relativeLocalPath = relativeLocalPath;
    }

    public String getMapPackageId() {
        return mapPackageId;
    }

    public void setMapPackageId(String mapPackageId) {
        this.mapPackageId = mapPackageId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Builds a debug string with the fields in the order shown; String values print in quotes, a
     * null prints as the text null, and id and type print unquoted.
     */
    @Override
    public String toString() {
        return "MapData{" +
                "id=" + id +
                ", localPath='" + localPath + '\'' +
                ", gid='" + gid + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", density='" + density + '\'' +
                ", type=" + type +
                ", screenOritention='" + screenOrientation + '\'' +
                ", relativeLocalPath='" + relativeLocalPath + '\'' +
                ", relativeId='" + relativeId + '\'' +
                ", relativeLeftX='" + relativeLeftX + '\'' +
                ", leftX='" + leftX + '\'' +
                ", mapPackage='" + mapPackage + '\'' +
                ", relativeMapPackage='" + relativeMapPackage + '\'' +
                ", url='" + url + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }

    /**
     * Copies the builder's values field by field; id, url and relativeMapPackage are not copied,
     * so a built object starts with id 0 and those two Strings null. Builder's private fields can
     * be read directly because Builder is nested in this class.
     */
    public MapData(Builder builder) {
        this.localPath = builder.localPath;
        this.gid = builder.gid;
        this.width = builder.width;
        this.height = builder.height;
        this.density = builder.density;
        this.type = builder.type;
        this.screenOrientation = builder.screenOrientation;
        this.relativeLocalPath = builder.relativeLocalPath;
        this.relativeId = builder.relativeId;
        this.relativeLeftX = builder.relativeLeftX;
        this.leftX = builder.leftX;
        this.mapPackage = builder.mapPackage;
        this.mapPackageId = builder.mapPackageId;
        this.tag = builder.tag;
    }

    /**
     * Collects values through chained with methods, each of which stores its argument and returns
     * the same builder; every build call yields a new MapData from the builder's current values.
     */
    public static class Builder {
        private String localPath;
        private String gid;
        // 宽
        private String width;
        // 高
        private String height;
        // 分辨率
        private String density;
        //地图类型
        private int type;
        //屏幕朝向，横屏或竖屏
        private String screenOrientation;
        //相对总量地图路径
        private String relativeLocalPath;
        //相对总量地图ID
        private String relativeId;
        //相对总量地图位置
        private String relativeLeftX;
        //大图偏离小图的距离
        private String leftX;

        //mapPackage
        private String mapPackage;

        //此图包ID
        private String mapPackageId;

        private String tag;

        /**
         * Returning this lets calls chain, e.g. new
         * Builder().withLocalPath(p).withType(1).build().
         */
        public Builder withLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder withGid(String gid) {
            this.gid = gid;
            return this;
        }

        public Builder withWidth(String width) {
            this.width = width;
            return this;
        }

        public Builder withHeight(String height) {
            this.height = height;
            return this;
        }

        public Builder withDensity(String density) {
            this.density = density;
            return this;
        }

        /**
         * If withType is never called, the built object's type stays 0.
         */
        public Builder withType(int type) {
            this.type = type;
            return this;
        }

        public Builder withScreenOrientation(String screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder withRelativeLeftX(String relativeLeftX) {
            this.relativeLeftX = relativeLeftX;
            return this;
        }

        public Builder withLeftX(String leftX) {
            this.leftX = leftX;
            return this;
        }

        public Builder withRelativeLocalPath(String relativeLocalPath) {
            this.relativeLocalPath = relativeLocalPath;
            return this;
        }

        public Builder withMapPackageId(String mapPackageId) {
            this.mapPackageId = mapPackageId;
            return this;
        }

        public Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Changes made to the builder after build do not reach a MapData already returned, because
         * the constructor has copied the values out.
         */
        public MapData build() {
            return new MapData(this);
        }
    }
}
