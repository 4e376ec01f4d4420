/*
 * ViewPager that blocks swipes with the finger moving right, toward the previous page, on every
 * page except the first. Leftward swipes and all swipes on the first page behave as in ViewPager.
 * Both onInterceptTouchEvent and onTouchEvent record the raw down point and compare each move with
 * it.
 */
package material.com.top.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LeftSlideViewPager extends ViewPager {
    public LeftSlideViewPager(@NonNull Context context) {
        super(context);
    }

    public LeftSlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    boolean leftSlideEnabled = true;
    private int downX;
    private int downY;
    /**
     * Set on every rightward move to whether page 0 is current.
     */
    boolean atFirstPage = true;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // Any rightward movement since the down counts, however small; vertical movement
                // is ignored.
                if(moveX > downX)
                {//向右滑动
                    atFirstPage = getCurrentItem() == 0 ? true : false;
                    if(getCurrentItem() == 0){
                        return super.onTouchEvent(ev);
                    }
                    // Returning false here means this move neither scrolls the pager nor is
                    // consumed by it.
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                if(moveX > downX)
                {//向右滑动
                    atFirstPage = getCurrentItem() == 0 ? true : false;
                    if(getCurrentItem() == 0){
                        return super.onInterceptTouchEvent(ev);
                    }
                    // Not intercepting leaves this move with the child that received the down.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
