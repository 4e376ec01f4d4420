package com.oz.launcher_float_window.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.oz.launcher_float_window.utils.WindowUtils;
import com.oz.libscreenlocation.util.WindowTypes;

/**
 * A draggable view in its own overlay window. Subclasses size and place the window, give its
 * content, and handle a confirmed tap, each scroll step and the release after a drag.
 */
public abstract class BaseFloatView extends FrameLayout {
    protected final WindowManager.LayoutParams layoutParams;
    protected int orientation;
    protected int screenWidth;
    protected int screenHeight;
    protected int centerX;
    protected int viewWidth;
    /** The pointer's last raw position: set on touch down, then moved on by the subclasses. */
    protected float downRawX;
    protected float downRawY;
    /** True from the first scroll step of a gesture until its release. */
    protected boolean scrolled;
    private final GestureDetector gestureDetector;

    public BaseFloatView(Context context) {
        super(context);
        layoutParams = WindowUtils.createWrapContentParams(context, WindowTypes.getOverlayType());
        // unlike the other floating windows, the ball takes touches
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        resetLayoutParams();
        viewWidth = getWindowWidth();
        addView(createContentView());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTapConfirmed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onScrolled(e1, e2, distanceX, distanceY);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            scrolled = false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolled) {
            onDragReleased(event);
            scrolled = false;
        }
        return true;
    }

    /** Adds the window; false when it was already shown or could not be added. */
    public boolean show() {
        return WindowUtils.addView(getContext(), this, layoutParams);
    }

    /** Removes the window; false when it was not shown. */
    public boolean hide() {
        return WindowUtils.removeView(getContext(), this);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public abstract boolean onTapConfirmed(MotionEvent e);

    public abstract boolean onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    protected abstract void onDragReleased(MotionEvent e);

    protected abstract void resetLayoutParams();

    protected abstract int getWindowWidth();

    protected abstract int getWindowHeight();

    protected abstract View createContentView();

    protected abstract int getDefaultPositionX();

    protected abstract int getDefaultPositionY();

    protected abstract int getPaddingX();

    /** The PrefStore key under which the position is kept. */
    protected abstract String getPositionKey();

    /** Reads the screen size and the saved position into layoutParams. */
    protected abstract void refreshPosition();
}
