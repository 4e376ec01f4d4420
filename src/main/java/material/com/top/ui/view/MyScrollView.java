/*
 * A NestedScrollView that gives its first child a damped upward pull when the content is already
 * scrolled to the bottom and the finger keeps moving up. dispatchTouchEvent watches each gesture
 * and sets isPulling once the move is mostly vertical and more than 12 px upward from the down
 * point. From then on every event also goes to handleMove. handleMove shifts the child up by half
 * of each move, and it saves the original bounds in originalRect on the first shift. handleUp, on
 * release or when a second finger goes down, springs the child back to originalRect and clears the
 * gesture state.
 */
package material.com.top.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class MyScrollView extends NestedScrollView {
    private View child;                         // 子View
    private Rect originalRect = new Rect();     // 子View原本的坐标
    private boolean isDragging = false; // 手指是否正在滑动
    private float prevX = 0;                 // 上一次触摸事件的X轴坐标
    private float downY=0;          //滑动开始记录Y轴方向的坐标
    private float currX=0;
    private float currY=0;
    private float deltaX = 0;
    private float deltaY = 0;
    private boolean isPulling=false;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化子View
     */
    private void initChild() {
        // Turns off the platform's own overscroll effect.
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Only the first child is moved. With no child, child stays null and handleMove is never
        // reached.
        if (getChildAt(0) != null) {
            child = getChildAt(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Child views from XML exist only after inflation finishes.
        initChild();
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currX = event.getX();
                currY = event.getY();
                // deltaX is measured against the previous event, but deltaY is measured from the
                // down point. Example: down at y=500, then a move to y=480 with deltaX 3 gives
                // deltaY -20; since 3 < 20 and -20 < -12, pulling starts.
                deltaX = currX - prevX;
                deltaY=currY-downY;
                if(Math.abs(deltaX)<Math.abs(deltaY)){
                    if(Math.abs(deltaY)>12f&&deltaY<0){
                        isPulling=true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the pull and restores the child.
                handleUp();
                break;

        }
        Log.e("TAG-demo", "dispatchTouchEvent: "+isPulling+":distanceY:"+deltaY );
        prevX = currX;
        // isPulling stays set until resetTouch, so every later event of the gesture reaches
        // handleMove.
        if(isPulling&&child!=null){
            handleMove(event);
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * 处理滑动
     * @param event
     */
    public void handleMove(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                handleUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float prevY = lastY;
                float y = event.getY();
                // A positive value means the finger moved up. When dragging has not started yet,
                // lastY is left over from an earlier event, so the first move counts as 0.
                int distanceY = (int) (prevY - y);
                if (!isDragging) {
                    distanceY = 0;
                }
                // 记录这次触摸事件的Y坐标
                lastY = y;
                if (isAtBottom()) {         // 如果在最底部的状态正好往上滑动
                    // The bounds are recorded only once per drag, so restoring returns the child
                    // to where it was before the drag.
                    if (originalRect.isEmpty()) { // 记录下原始位置
                        originalRect.set(child.getLeft(), child.getTop(),
                                child.getRight(), child.getBottom());
                    }
                    // Example: lastY 400 and y 380 give distanceY 20, so the child moves up by 10
                    // px.
                    child.layout(child.getLeft(), child.getTop() -
                                    distanceY / 2,
                            child.getRight(), child.getBottom() -
                                    distanceY / 2); // 使用特定阻尼系数慢慢滑动，造成用力拉的感觉
                }
                isDragging = true;// 标志当前处于手指拖动状态
                break;
        }

    }

    private float lastY;

    private void handleUp() {
        if (hasOffset()) {        // 手指放开手势并且发生了滑动后开始执行动画
            restorePosition();    // 执行恢复动画
        }
        // resetTouch leaves isDragging alone, so it is cleared here.
        isDragging = false;
        resetTouch();//重新初始化所有测量参数
    }

    public void restorePosition() {
        // 开始位移动画
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                child.getTop(), originalRect.top);
        anim.setDuration(200);
        child.startAnimation(anim);
        // The child is laid out at its original bounds right after the animation starts.
        child.layout(originalRect.left, originalRect.top,    // 使用 originRect 重新设置位置
                originalRect.right, originalRect.bottom);
        // An empty rect means no offset is applied, so hasOffset returns false and the next drag
        // records fresh bounds.
        originalRect.setEmpty();    // 清空
    }

    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断是否滚动到底部
     */
    public boolean isAtBottom() {
        // The maximum scroll is the child's measured height minus this view's height; for example,
        // 1500 - 1000 = 500.
        int offset = child.getMeasuredHeight() - getHeight();
        return getScrollY() == offset;
    }

    /*
     * 重置触摸过程中记录的参数
     * */
    private void resetTouch() {
        prevX = 0;
        downY=0;
        deltaX = 0;
        deltaY = 0;
        isPulling=false;
    }
}
