/*
 * Stretches an app bar when the user keeps dragging down past its laid-out height: a child tagged
 * "overImg" scales up, a view tagged "overLayout" moves down, and the bar's bottom edge follows.
 * onLayoutChild records the bar height, the image height and the overlay's starting Y.
 * onNestedPreScroll sends touch deltas to scaleOverlay, which adds them to a running overscroll
 * total. onStopNestedScroll puts everything back, either with a 220 ms animation or at once when a
 * fast fling cleared scrollStarted. While that animation runs, normal app-bar pre-scrolling is
 * skipped so the two do not fight over the bar's bottom.
 */
package material.com.top.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyBehavior extends AppBarLayout.Behavior {

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY
    ) {
        return handleNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean res = super.onLayoutChild(parent, abl, layoutDirection);
        // Runs after every layout, so the recorded heights follow the current layout.
        setupOverlay(abl);
        return res;
    }

    private ImageView overImage;
    private View overlayLayout;
    private int initialHeight;
    private int overlayHeight;
    private float overlayY = 0;

    private void setupOverlay(AppBarLayout abl) {

        abl.setClipChildren(false);// 允许AppBarLayout 子元素超出自己的布局
        initialHeight = abl.getHeight();
        overImage = abl.findViewWithTag("overImg");
        overlayLayout = abl.findViewWithTag("overLayout");//依赖imageview的view

        if (overImage != null) {
            overlayHeight = overImage.getHeight();
            // Only the first non-zero Y is kept, so a later layout while the overlay is shifted
            // does not save a shifted start point.
            if (overlayY == 0) {
                overlayY = overlayLayout.getY();
            }
        }
    }

    private float overscroll;
    private int targetBottom;
    ValueAnimator animator;
    private boolean scrollStarted;
    private float scale;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        scrollStarted = true;
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {

        // Finger moving down while the bar is at or past its base height: grow the image. dy is
        // not marked consumed here.
        if (overImage != null && child.getBottom() >= initialHeight && dy < 0 && type == ViewCompat.TYPE_TOUCH) {//handle overscroll and turn to expand
            scaleOverlay(child, dy);
        } else if (overImage != null && child.getBottom() > initialHeight && dy > 0 && type == ViewCompat.TYPE_TOUCH) {//已放大时先消费dy，缩回图片
            // Consuming all of dy keeps the content from scrolling until the image has shrunk
            // back. Once the bar bottom reaches initialHeight again, this branch no longer
            // matches.
            consumed[1] = dy;
            scaleOverlay(child, dy);
        } else if (animator == null || !animator.isRunning()) { //scroll if scroll is not animated
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    private void scaleOverlay(AppBarLayout abl, int dy) {

        overscroll += -dy;//手势向下拉，overscroll开始增大，手势向上，overscroll开始减小
        overscroll = Math.min(overscroll, 10000);//不断下拉，scale不会超过11
        //scale在1~11之间

        scale = Math.max(1f, overscroll / 1000 + 1);

        ViewCompat.setScaleX(overImage, scale);
        ViewCompat.setScaleY(overImage, scale);

        // The image scales about its centre, so it grows by half its extra height below its old
        // bottom edge. With overlayHeight 400 and scale 1.5, the overlay moves down by 200*0.5 =
        // 100 px.
        ViewCompat.setY(overlayLayout, overlayY + (int) ((overlayHeight / 2) * (scale - 1)));

        targetBottom = initialHeight + (int) ((overlayHeight / 2) * (scale - 1));
        abl.setBottom(targetBottom);//设置AppBarLayout底部的位置,同时不断变化overlayLayout的Y坐标
    }

    public boolean handleNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                        View target, float velocityX, float velocityY) {

        // A fling faster than 100 px/s in positive Y makes animateRestore snap back instead of
        // animating.
        if (velocityY > 100) {
            scrollStarted = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                   View target, int type) {
        animateRestore(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void animateRestore(final AppBarLayout abl) {
        // Resetting overscroll to 0 makes the next drag start again from scale 1.
        if (overscroll > 0) {
            overscroll = 0;

            if (scrollStarted) {//开始滑动才需要动画效果
                // The listener reuses scaleOverlay's offset formula with the animated scale. The
                // bottom edge moves linearly from targetBottom to initialHeight; for targetBottom
                // = initialHeight+100, fraction 0.5 puts it at initialHeight+50.
                animator = ValueAnimator.ofFloat(scale, 1).setDuration(220);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (
                                float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(overImage, val);
                        ViewCompat.setScaleY(overImage, val);
                        ViewCompat.setY(overlayLayout, overlayY + (int) ((overlayHeight / 2) * (val - 1)));

                        abl.setBottom((int) (targetBottom - (targetBottom - initialHeight) * animation.getAnimatedFraction()));
                    }
                });
                animator.start();
            } else {//快速fling时直接重置，不做动画
                ViewCompat.setScaleX(overImage, 1);
                ViewCompat.setScaleY(overImage, 1);
                ViewCompat.setY(overlayLayout, overlayY);
                abl.setBottom(initialHeight);
            }
        }
    }
}
