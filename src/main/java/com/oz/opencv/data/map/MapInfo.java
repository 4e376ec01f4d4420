package com.oz.opencv.data.map;

import android.graphics.Rect;

/**
 * What a frame shows of the map: type -1 none, 0 the big map, 2 the small map; with the zones
 * found so far and two lines of debug text.
 */
public class MapInfo {
    private int type = -1;
    private long timestamp;
    private Rect zoneRect;
    private Rect mapRect;
    private Rect bigMapRect;
    private String name;
    private String label;

    public static boolean isTypeTwoOf(int type) {
        return type == 2;
    }

    public static boolean isTypeZeroOrOneOf(int type) {
        return type == 0 || type == 1;
    }

    public boolean isTypeTwo() {
        return isTypeTwoOf(type);
    }

    public boolean isTypeZero() {
        return type == 0;
    }

    public boolean isTypeZeroOrOne() {
        return isTypeZeroOrOneOf(type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Rect getZoneRect() {
        return zoneRect;
    }

    public void setZoneRect(Rect zoneRect) {
        this.zoneRect = zoneRect;
    }

    public Rect getMapRect() {
        return mapRect;
    }

    public void setMapRect(Rect mapRect) {
        this.mapRect = mapRect;
    }

    public Rect getBigMapRect() {
        return bigMapRect;
    }

    public void setBigMapRect(Rect bigMapRect) {
        this.bigMapRect = bigMapRect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
