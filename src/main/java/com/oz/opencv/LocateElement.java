package com.oz.opencv;

/**
 * A located screen element: its left and top corner and its size, in pixels.
 */
public class LocateElement {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public LocateElement(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "LocateElement[" + left + "," + top + " " + width + "x" + height + "]";
    }
}
