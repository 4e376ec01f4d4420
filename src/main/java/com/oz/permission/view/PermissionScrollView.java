/*
 * Scroll view moved only by code: it ignores all touch input, quarters fling velocity and can be
 * capped to a set height.
 */
package com.oz.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

public class PermissionScrollView extends ScrollView {

    private Scroller scroller;
    private int height;

    public PermissionScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public PermissionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    public void fling(int velocityY) {
        // A fling of 4000 px/s proceeds at 1000.
        super.fling(velocityY / 4);
    }

    @Override
    public void computeScroll() {
        // Advances this view's own Scroller while it has an active scroll, then lets ScrollView
        // take its own step.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero means no cap. Otherwise the height spec becomes AT_MOST height, so the view may be
        // shorter but never taller.
        if (height != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();

    }
}
