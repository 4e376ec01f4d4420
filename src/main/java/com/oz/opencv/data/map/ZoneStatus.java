package com.oz.opencv.data.map;

/**
 * The big-map state of a frame: a code and whether the big map is shown.
 */
public class ZoneStatus {
    private int code = -1;
    private boolean flag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
