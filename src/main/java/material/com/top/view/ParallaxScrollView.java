/*
 * Stretches a NestedScrollView vertically when the user drags past its top or bottom edge, then
 * springs it back. onInterceptTouchEvent takes over the gesture once a drag beyond the touch slop
 * starts at an edge in the overscroll direction. onTouchEvent then turns the finger's distance
 * from startY into a scale factor and applies it with the pivot at the top or bottom edge. On
 * release or cancel, animateBack eases the scale back to 1, and the animating flag keeps
 * interception off meanwhile. startY, dragging and activePointerId are shared by both touch
 * handlers and kept consistent when extra fingers come and go.
 */
package material.com.top.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public class ParallaxScrollView extends NestedScrollView {

    /**
     * Finger distance past the edge in the overscroll direction; when the content fits on screen,
     * its sign after the last move chooses which edge the spring-back animates from.
     */
    private float dragOffset;
    private float startY;
    /**
     * Set once an edge drag passes touchSlop; while it is set, onInterceptTouchEvent keeps
     * claiming the gesture.
     */
    private boolean dragging;
    /**
     * -1 means no tracked pointer, in which case getActivePointerY reports -1.
     */
    private int activePointerId;

    /**
     * True while animateBack runs; a new ACTION_DOWN clears it so the next gesture is handled
     * again.
     */
    private boolean animating;
    private float overscrollScale;

    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (animating && action == MotionEvent.ACTION_DOWN) {
            animating = false;
        }
        // When the view is disabled, springing back, or away from both edges, plain
        // NestedScrollView scrolling applies.
        if (!isEnabled() || animating || (!isAtTop() && !isAtBottom()) ) {
            return super.onInterceptTouchEvent(event);
        }
        boolean interceptTouch = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first finger becomes the tracked pointer, and its Y becomes the reference
                // for the drag distance.
                activePointerId = event.getPointerId(0);
                dragging = false;
                float y1 = getActivePointerY(event);
                if (y1 == -1) {
                    return super.onInterceptTouchEvent(event);
                }
                startY = y1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return super.onInterceptTouchEvent(event);
                }
                float y = getActivePointerY(event);
                if (y == -1f) {
                    return super.onInterceptTouchEvent(event);
                }

                // At the top only a downward drag (Y growing) counts, at the bottom only an upward
                // one, and when content fits either direction; e.g. touchSlop 16, startY 100, at
                // top, y 120 gives 20 > 16, so dragging starts.
                if (isAtTop() && !isAtBottom()) {
                    if ((y - startY) > touchSlop && !dragging) {
                        dragging = true;
                    }
                } else if (!isAtTop() && isAtBottom()) {
                    if ((startY - y) > touchSlop && !dragging) {
                        dragging = true;
                    }
                } else if (isAtTop() && isAtBottom()) {
                    if (Math.abs(y - startY) > touchSlop && !dragging) {
                        dragging = true;
                    }
                } else {
                    return super.onInterceptTouchEvent(event);
                }
                break;
        }

        // Once dragging, every later event in the gesture is intercepted so it arrives in
        // onTouchEvent.
        if (dragging || super.onInterceptTouchEvent(event)) {
            interceptTouch = true;
        }
        return interceptTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                dragging = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over, and startY moves by the gap between the new and old
                // finger so dragOffset doesn't jump.
                int newIndex = event.getActionIndex();
                float oldY = getActivePointerY(event);
                activePointerId = event.getPointerId(newIndex);
                if (oldY != -1) {
                    startY += event.getY(newIndex) - oldY;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                float y = getActivePointerY(event);
                if (isAtTop() && !isAtBottom()) {
                    dragOffset = y - startY;
                    // A negative offset at the top means the user is scrolling the content back,
                    // so normal scrolling handles it.
                    if (dragOffset < 0) {
                        return super.onTouchEvent(event);
                    }
                    overscrollScale = computeOverscrollScale(dragOffset);
                    scaleFromTop(overscrollScale);
                    return true;
                } else if (!isAtTop() && isAtBottom()) {
                    dragOffset = (startY - y);
                    if (dragOffset < 0) {
                        return super.onTouchEvent(event);
                    }
                    overscrollScale = computeOverscrollScale(dragOffset);
                    scaleFromBottom(overscrollScale);
                    return true;
                } else if (isAtTop() && isAtBottom()) {
                    // When content fits, a downward drag stretches from the top and an upward drag
                    // stretches from the bottom, both using the drag's magnitude.
                    dragOffset = y - startY;
                    if (dragOffset > 0) {
                        overscrollScale = computeOverscrollScale(dragOffset);
                        scaleFromTop(overscrollScale);
                    } else {
                        overscrollScale = computeOverscrollScale((-dragOffset));
                        scaleFromBottom(overscrollScale);
                    }
                    return true;
                }
                // Mid-content, the reference follows the finger on each move, so reaching an edge
                // starts the stretch from zero rather than from the whole gesture's length.
                startY = y;
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_CANCEL:
                // Springs back around the same pivot used while stretching; when content fits, the
                // sign of the last dragOffset picks it.
                if (isAtTop() && !isAtBottom()) {
                    animateBack(true);
                } else if (!isAtTop() && isAtBottom()) {
                    animateBack(false);
                } else if (isAtTop() && isAtBottom()) {
                    if (dragOffset > 0) {
                        animateBack(true);
                    } else {
                        animateBack(false);
                    }
                } else {
                    return super.onTouchEvent(event);
                }
                break;
            // Same pivot choice as cancel; afterwards the event still goes on to NestedScrollView
            // for its own handling.
            case MotionEvent.ACTION_UP:
                if (isAtTop() && !isAtBottom()) {
                    animateBack(true);
                } else if (!isAtTop() && isAtBottom()) {
                    animateBack(false);
                } else if (isAtTop() && isAtBottom()) {
                    if (dragOffset > 0) {
                        animateBack(true);
                    } else {
                        animateBack(false);
                    }
                } else {
                    return super.onTouchEvent(event);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        // -1 asks about scrolling up, so false means there is no more content above.
        boolean isTop = !canScrollVertically(-1);
        return isTop;
    }

    private boolean isAtBottom() {
        boolean isBottom = !canScrollVertically(1);
        return isBottom;
    }

    private float getActivePointerY(MotionEvent event) {
        // findPointerIndex returns a negative index when the id isn't in this event, e.g. when -1
        // is stored.
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return event.getY(pointerIndex);
    }

    private void onPointerUp(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        // When the tracked finger lifts, the other of the first two pointers takes over, and
        // startY shifts by their Y gap to keep dragOffset continuous.
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            startY += event.getY(newPointerIndex) - event.getY(pointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private float computeOverscrollScale(float dragOffset) {
        // The offset becomes a fraction of screen height capped at 1, then is eased by (2s −
        // s²)/5, so the scale rises from 1 to at most 1.2 and flattens near the cap; e.g. a drag
        // of half the screen height gives s 0.5, (1 − 0.25)/5 = 0.15, scale 1.15.
        float scale = dragOffset / getResources().getDisplayMetrics().heightPixels;
        scale = Math.min(1f, scale);
        scale = (2f * scale - (float) Math.pow(scale, 2)) / 5f;
        return 1f + scale;
    }

    private void animateBack(final boolean toTop) {
        // Animates from the current scaleY back to 1 over 300 ms with deceleration, keeping the
        // pivot edge chosen by toTop.
        ValueAnimator animator = ValueAnimator.ofFloat(getScaleY(), 1.0f);
        animator.setDuration(300l);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (toTop) {
                    scaleFromTop(value);
                } else {
                    scaleFromBottom(value);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks interception until the spring-back ends.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void scaleFromTop(float scale) {
        // Pivot at Y 0 keeps the top edge fixed and stretches the view downward.
        setPivotY(0);
        setScaleY(scale);
    }

    private void scaleFromBottom(float scale) {
        // Pivot at the view's height keeps the bottom edge fixed and stretches the view upward.
        setPivotY(getHeight());
        setScaleY(scale);
    }
}
