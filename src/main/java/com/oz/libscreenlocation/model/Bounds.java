/*
 * Mutable rectangle given by left, top, right and bottom coordinates, with plain accessors. The
 * two-argument constructor leaves right and bottom at -1, while the four-argument one sets all
 * four sides directly.
 */
package com.oz.libscreenlocation.model;

public class Bounds {

    private int left;
    private int top;
    /**
     * -1 is the default when only a top-left point is given. A caller or setter can also store -1
     * explicitly, so the value alone does not prove which constructor was used.
     */
    private int right = -1;
    private int bottom = -1;

    public Bounds(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
