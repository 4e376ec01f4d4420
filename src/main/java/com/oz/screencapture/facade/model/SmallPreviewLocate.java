/*
 * Holds a preview rectangle as left, top, width and height, all private ints that toString prints
 * on one line.
 */
package com.oz.screencapture.facade.model;

public class SmallPreviewLocate {

    public SmallPreviewLocate(){

    }

    private int left;
    private int top;

    private int width;
    private int height;

    @Override
    public String toString() {
        return "SmallPreViewLocate{" +
                "left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

}
