/*
 * Holds one set of display attributes as Strings in a serializable object: package name and
 * version, width, height, density, orientation, ring position and length, and a local path. It can
 * be filled through setters after the empty constructor, or built by chaining Builder's with
 * methods and calling build, which hands the builder to the RadarData(Builder) constructor.
 */
package com.garsario.capture_uploader.database.entity;

import java.io.Serializable;

public class RadarData implements Serializable {

    /**
     * Neither constructor sets this; it stays 0 until setId is called.
     */
    private long id;
    private String pkg;
    private String pkgVer;
    // 宽
    private String width;
    // 高
    private String height;
    // 分辨率
    private String density;
    //屏幕朝向，横屏或竖屏
    private String screenOrientation;
    //相对总量地图初始位置位置
    private String ringX;
    /**
     * ringX, ringY and ringLength are Strings, so no range or format is checked when they are set.
     */
    private String ringY;
    private String ringLength;

    private String localPath;

    /**
     * Leaves every String null and id at 0.
     */
    public RadarData() {
    }

    /**
     * Copies every builder field; Builder has no id, so a built object has id 0.
     */
    public RadarData(Builder builder) {
        this.pkg = builder.pkg;
        this.pkgVer = builder.pkgVer;
        this.width = builder.width;
        this.height = builder.height;
        this.density = builder.density;
        this.screenOrientation = builder.screenOrientation;
        this.ringX = builder.ringX;
        this.ringY = builder.ringY;
        this.ringLength = builder.ringLength;
        this.localPath = builder.localPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getPkgVer() {
        return pkgVer;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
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

    public String getRingX() {
        return ringX;
    }

    public void setRingX(String ringX) {
        this.ringX = ringX;
    }

    public String getRingY() {
        return ringY;
    }

    public void setRingY(String ringY) {
        this.ringY = ringY;
    }

    public String getRingLength() {
        return ringLength;
    }

    public void setRingLength(String ringLength) {
        this.ringLength = ringLength;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Builds a debug string; String fields print in quotes, and a null prints as the text null.
     */
    @Override
    public String toString() {
        return "RadarData{" +
                "id=" + id +
                ", pkg='" + pkg + '\'' +
                ", pkgVer='" + pkgVer + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", density='" + density + '\'' +
                ", screenOritention='" + screenOrientation + '\'' +
                ", ringX='" + ringX + '\'' +
                ", ringY='" + ringY + '\'' +
                ", ringLengh='" + ringLength + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }

    /**
     * Each with method stores its argument and returns this builder so calls can chain; any field
     * never set stays null in the result.
     */
    public static class Builder {

        private String pkg;
        private String pkgVer;
        // 宽
        private String width;
        // 高
        private String height;
        // 分辨率
        private String density;
        //屏幕朝向，横屏或竖屏
        private String screenOrientation;
        //相对总量地图初始位置位置
        private String ringX;
        private String ringY;
        private String ringLength;

        private String localPath;

        /**
         * No argument is checked, so null or empty strings pass through unchanged.
         */
        public Builder withPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder withPkgVer(String pkgVer) {
            this.pkgVer = pkgVer;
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

        public Builder withScreenOrientation(String screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder withRingX(String ringX) {
            this.ringX = ringX;
            return this;
        }

        public Builder withRingY(String ringY) {
            this.ringY = ringY;
            return this;
        }

        public Builder withRingLength(String ringLength) {
            this.ringLength = ringLength;
            return this;
        }

        public Builder withLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        /**
         * Each call creates a new RadarData from the builder's current values, so one builder can
         * produce several objects.
         */
        public RadarData build() {
            return new RadarData(this);
        }
    }
}
