/*
 * ViewPager whose swiping can be switched off. While noScroll is true, which is the default, it
 * neither intercepts nor handles touches, so events go to the children and pages change only
 * through setCurrentItem. The one-argument setCurrentItem always jumps without smooth scrolling.
 */
package material.com.top.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ClassName:NoScrollViewPager
 * Description: 禁用滑动切换的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否禁止滑动
     */
    private boolean noScroll = true;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false refuses the gesture, so the pager never starts a drag.
        if (noScroll)

            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Smooth scrolling is forced off here; callers who want the animation must use the
        // two-argument form.
        super.setCurrentItem(item, false);
    }
}
