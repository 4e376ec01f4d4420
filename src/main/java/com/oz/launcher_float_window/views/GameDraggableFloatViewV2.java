/*
 * Shows a draggable floating icon window that follows the finger, clamped to the screen, and on
 * release either stores its position or snaps it to the nearest side edge. Scroll and release
 * callbacks from the base view change layoutParams and push them through WindowUtils.updateView.
 * Longer snaps run as a frame loop on the handler, which posts MSG_ANIMATION_FRAME every 16 ms
 * until an 800 ms bounce ends. The vertical position is stored in PrefStore as a percentage whose
 * sign records the side, and refreshPosition reads it back on each show. A timer dims the icon to
 * half opacity 3 seconds after it rests at an edge. createContentView must run before show or a
 * tap, since the timer uses the drawable it builds.
 */
package com.oz.launcher_float_window.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oz.launcher_float_window.FloatBallService;
import com.oz.launcher_float_window.R;
import com.oz.launcher_float_window.utils.BitmapUtils;
import com.oz.launcher_float_window.utils.WindowUtils;

import material.com.base.util.DeviceUtils;
import material.com.base.util.ImageUtils;
import material.com.base.util.PrefStore;
import material.com.base.util.DisplayUtils;

public class GameDraggableFloatViewV2 extends BaseFloatView {
    private static final String TAG = "GameDraggableFloatViewV2";
    private static final int MSG_ANIMATION_FRAME = 2;
    private static final int MSG_SHOW = 5;
    private static final int MSG_HIDE = 6;
    private final Interpolator interpolator = new BounceInterpolator();
    private Bitmap icon;
    private int startY;

    enum MoveState {NONE, GO_EDGE}

    protected boolean isAnimating;
    private FloatIconDrawable ballDrawable;

    protected boolean isOnLeftSide;
    private int startX;
    private int targetX;
    private int targetY;
    protected MoveState moveState = MoveState.NONE;
    protected long startTime;

    public GameDraggableFloatViewV2(Context context) {
        super(context);
    }

    /**
     * Sizes the window from the icon and its padding and puts it at the default position; show
     * later replaces x and y through refreshPosition.
     */
    @Override
    protected void resetLayoutParams() {
        orientation = getResources().getConfiguration().orientation;
        layoutParams.width = getWindowWidth();
        layoutParams.height = getWindowHeight();
        layoutParams.x = getDefaultPositionX();
        layoutParams.y = getDefaultPositionY();
    }

    /**
     * Reloads the saved position before checking visibility, so a call on an already shown window
     * still rewrites the layout fields and then returns false. Off the main thread the window is
     * attached through MSG_SHOW on the handler. The icon is first made fully opaque, and a fade is
     * scheduled only if it sits at x 0 or at screenWidth minus iconWidth.
     */
    @Override public boolean show() {
        logDebug("dev", "GameDraggableFloatView-->show: ");
        refreshPosition();
        if (isShown()) {
            return false;
        }
        if (DeviceUtils.isMainThread()) {
            showWindow();
        } else {
            handler.obtainMessage(MSG_SHOW).sendToTarget();
        }
        resetFadeTimer(true);

        if (layoutParams.x == 0 || layoutParams.x == screenWidth - FloatIconDrawable.iconWidth) {
            resetFadeTimer(false);
        }
        return true;
    }

    @Override public boolean hide() {
        logDebug("dev", "GameDraggableFloatView-->hide: ");
        if (!isShown()) {
            return false;
        }
        if (DeviceUtils.isMainThread()) {
            hideWindow();
        } else {
            handler.obtainMessage(MSG_HIDE).sendToTarget();
        }
        return true;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    protected boolean canDrag() {
        return true;
    }

    /**
     * A tap restores full opacity, asks FloatBallService to handle the click, and re-arms the 3
     * second fade if the icon is at an edge.
     */
    @Override public boolean onTapConfirmed(MotionEvent e) {
        resetFadeTimer(true);
        FloatBallService.sendAction(getContext(), "action_handle_click");
        if (layoutParams.x == 0 || layoutParams.x == screenWidth - FloatIconDrawable.iconWidth) {
            resetFadeTimer(false);
        }
        return true;
    }

    @Override
    public boolean onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        logDebug("dev", "handleScroll: ");
        if (!canDrag()) {
            return false;
        }
        // The first scroll of a gesture calls onMoveBegin, which cancels any pending fade.
        if (!scrolled)
            onMoveBegin();
        scrolled = true;

        // While the snap animation runs, drag moves are ignored so both do not write layoutParams,
        // though scrolled is still set.
        if (isAnimating) {
            return false;
        }
        onMoveTo((int) e2.getRawX(), (int) e2.getRawY());

        downRawX = e2.getRawX();
        downRawY = e2.getRawY();
        logDebug("dev", "handleScroll:-->mLastRawX:" + downRawX + "/mLastRawY:" + downRawY);
        // Centers the icon under the finger, then clamps it to the screen; for example a rawX of
        // 20 with a 100 pixel icon gives -30, which becomes 0.
        layoutParams.x = (int) downRawX - FloatIconDrawable.iconWidth / 2;
        layoutParams.y = ((int) downRawY - FloatIconDrawable.iconHeight / 2);

        logDebug("dev", "handleScroll:-->mLayoutParams.x:" + layoutParams.x + "/mLayoutParams.y:" + layoutParams.y);
        if (layoutParams.x <= 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x >= screenWidth - FloatIconDrawable.iconWidth) {
            layoutParams.x = screenWidth - FloatIconDrawable.iconWidth;
        }

        if (layoutParams.y <= 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y >= screenHeight - FloatIconDrawable.iconHeight) {
            layoutParams.y = screenHeight - FloatIconDrawable.iconHeight;
        }
        WindowUtils.updateView(getContext(), GameDraggableFloatViewV2.this, layoutParams);
        return true;
    }

    /**
     * onMoveFinished returns true in this class, so release only stores the position and returns.
     * The snap path below runs only when a subclass makes it return false.
     */
    @Override
    protected void onDragReleased(MotionEvent e) {
        if (!canDrag()) {
            return;
        }
        if (onMoveFinished(layoutParams.x, layoutParams.y)) {
            // Stores x and y as percentages of the screen, with y negated on the right side. On
            // the left y is at least 1, because refreshPosition treats only positive values as
            // left. For a y of 500 on a 2000 pixel screen the stored value is 25 on the left and
            // -25 on the right.
            int savedY = (int) (100.f * layoutParams.y / screenHeight);
            savePosition((int) (100.f * layoutParams.x / screenWidth),
                    isOnLeft() ? Math.max(savedY, 1) : -savedY);
            return;
        }
        onReleased(layoutParams.x, layoutParams.y);

        startX = layoutParams.x;
        startY = layoutParams.y;

        // Chooses the side by comparing the window's left edge with the screen center and targets
        // that side's edge, keeping y unchanged.
        boolean isLeft = startX - centerX <= 0;
        targetX = isLeft ? getPaddingX() : screenWidth - viewWidth - getPaddingX();
        targetY = layoutParams.y;
        Log.d("ASD", "handleScrollFinished-->mTranslateTargetY =" + targetY);
        updateSide(isLeft, true);

        // save pos
        int percentY = (int) (100.f * layoutParams.y / screenHeight);
        // A left window at the very top would give 0, which refreshPosition would read as the
        // right side, so it is raised to 1.
        if (percentY <= 0) {
            percentY = 1;
        }
        savePosition(targetX, isLeft ? percentY : -percentY);

        // Moves no farther than one view width jump straight to the edge and report settled
        // without animating.
        if (Math.abs(targetX - startX) <= viewWidth) {
            layoutParams.x = targetX;
            WindowUtils.updateView(getContext(), GameDraggableFloatViewV2.this, layoutParams);
            onDragSettled(layoutParams.x, layoutParams.y, false);
            return;
        }

        // Starts the bounce: the start time anchors progress, and removing pending frames keeps a
        // single frame loop running.
        isAnimating = true;
        moveState = MoveState.GO_EDGE;
        startTime = System.currentTimeMillis();
        handler.removeMessages(MSG_ANIMATION_FRAME);
        handler.sendEmptyMessageDelayed(MSG_ANIMATION_FRAME, 16);
    }

    @Override
    protected int getWindowWidth() {
        return FloatIconDrawable.iconWidth + FloatIconDrawable.paddingX;
    }

    /**
     * Height adds paddingY twice, once for top and once for bottom, while width adds paddingX only
     * once.
     */
    @Override
    protected int getWindowHeight() {
        return FloatIconDrawable.iconHeight + FloatIconDrawable.paddingY
                + FloatIconDrawable.paddingY;
    }

    public void onMoveBegin() {
        logDebug("dev", "onMoveBegin: ");
        resetFadeTimer(true);
    }

    protected void onMoveTo(int toX, int toY) {
        logDebug("dev", "onMoveTo: ");

    }

    protected boolean onMoveFinished(int toX, int toY) {
        logDebug("dev", "onMoveFinished: ");
        if (layoutParams.x == 0 || layoutParams.x == screenWidth - FloatIconDrawable.iconWidth) {
            resetFadeTimer(false);
        }
        return true;
    }

    /**
     * Dims the icon to half opacity and passes false to updateBounds, the counterpart of the
     * full-opacity state set in resetFadeTimer.
     */
    private Runnable toEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            logDebug("dev", "run-->toEdgeRunnable: ");
            setAlpha(0.5f);
            ballDrawable.updateBounds(isOnLeft(), false);
        }
    };

    /**
     * With true it cancels a pending dim and restores full opacity at once; with false it
     * schedules the dim 3000 ms later. Callers pass true first and false only at an edge, so the
     * icon stays bright while moving and dims after resting.
     */
    private void resetFadeTimer(boolean keepFront) {
        if (keepFront) {
            removeCallbacks(toEdgeRunnable);
            setAlpha(1f);
            ballDrawable.updateBounds(isOnLeft(), true);
        } else {
            postDelayed(toEdgeRunnable, 3000);
        }
    }

    /**
     * Compares the icon's center with the screen center; on a 1080 pixel screen with a 100 pixel
     * icon, x 440 gives 490, which is left, and x 500 gives 550, which is right.
     */
    public boolean isOnLeft() {
        return layoutParams.x + FloatIconDrawable.iconWidth / 2 <= centerX;
    }

    /**
     * Progress is elapsed time over the duration, so 400 ms into an 800 ms snap gives 0.5 before
     * the bounce interpolator shapes it. Past 1 the window is placed exactly on its target,
     * removing rounding left by the frames, and the loop stops by posting no further frame.
     */
    void handleAnimationFrame(Message msg) {
        if (!isAnimating) {
            return;
        }
        final float duration = moveState == MoveState.GO_EDGE ? 800.f : 400.f;
        final float value = (System.currentTimeMillis() - startTime) / duration;
        if (value > 1) {
            isAnimating = false;
            layoutParams.x = targetX;
            layoutParams.y = targetY;
            WindowUtils.updateView(getContext(), GameDraggableFloatViewV2.this, layoutParams);
            if (moveState == MoveState.GO_EDGE) {
                onDragSettled(layoutParams.x, layoutParams.y, false);
            }
            moveState = MoveState.NONE;
            return;
        }
        final float fraction = interpolator.getInterpolation(value);
        if (MSG_ANIMATION_FRAME == msg.what) {
            if (moveState != MoveState.GO_EDGE) {
                layoutParams.x = startX + (int) (fraction * (targetX - startX));
                layoutParams.y = startY + (int) (fraction * (targetY - startY));
            } else {
                // Moving left, x shrinks from startX toward 0: startX 300 at fraction 0.5 gives
                // 150. Moving right it interpolates to targetX: startX 700 toward 1000 at 0.5
                // gives 850. y is not touched during an edge snap.
                if (targetX < startX) {
                    layoutParams.x = startX - (int) (fraction * startX);
                } else {
                    layoutParams.x = startX + (int) (fraction * (targetX - startX));
                }
            }
            WindowUtils.updateView(getContext(), GameDraggableFloatViewV2.this, layoutParams);

            onAnimationStep(layoutParams.x, layoutParams.y);
            // Posts the next frame 16 ms later, about 60 frames a second, until progress passes 1.
            handler.sendEmptyMessageDelayed(MSG_ANIMATION_FRAME, 16);
        }
    }

    /**
     * Built with the no-argument constructor, it runs messages on the looper of the thread that
     * creates this view, which is how show and hide reach that thread from others.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATION_FRAME:
                    handleAnimationFrame(msg);
                    break;
                case MSG_SHOW:
                    showWindow();
                    break;
                case MSG_HIDE:
                    hideWindow();
                    break;
            }
        }
    };

    protected void showWindow() {
        super.show();
    }

    protected void hideWindow() {
        super.hide();
        // Dropping every handler message also stops a running snap loop and any queued show.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getDefaultPositionX() {
        return 0;
    }

    /**
     * Used as the stored _Y default: a positive 65 means the left edge at 65 percent of the screen
     * height.
     */
    @Override
    protected int getDefaultPositionY() {
        return 65;
    }

    @Override
    protected int getPaddingX() {
        return 0;
    }

    @Override
    protected String getPositionKey() {
        return "key_game_float_view_pos";
    }

    /**
     * Recomputes screen size and center, then places the window on the stored side's edge at the
     * stored height percentage; only _Y is read. A stored -25 on a 2000 pixel screen puts it at
     * the right edge at y 500.
     */
    @Override
    protected void refreshPosition() {
        this.orientation = getResources().getConfiguration().orientation;
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());

        centerX = screenWidth / 2;
        int lastPos = PrefStore.getInt(getContext(), getPositionKey(), "_Y", getDefaultPositionY());
        boolean left = lastPos > 0;
        updateSide(left, true);
        layoutParams.x = left ? getPaddingX() : screenWidth - viewWidth - getPaddingX();
        layoutParams.y = (int) (screenHeight * 1.f * Math.abs(lastPos) / 100.f);
    }

    @Override
    protected View createContentView() {
        ballDrawable = new FloatIconDrawable();

        // Falls back to the bundled recording icon when no valid bitmap is set.
        if (!ImageUtils.isValid(icon)) {
            icon = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_gamera_recording));
        }
        ballDrawable.setIcon(icon);

        ImageView audioOrVideoBall = new ImageView(getContext());
        audioOrVideoBall.setImageDrawable(ballDrawable);

        FrameLayout.LayoutParams containerLp;
        FrameLayout containerView = new FrameLayout(getContext());
        containerLp = new FrameLayout.LayoutParams(FloatIconDrawable.iconWidth, FloatIconDrawable.iconHeight);
        containerLp.gravity = Gravity.CENTER;
        containerView.addView(audioOrVideoBall, containerLp);

        return containerView;

    }

    /**
     * The XOR flags a real side change; forceNotify calls onSideChanged even when the side is
     * unchanged, and both callers here pass true.
     */
    private void updateSide(boolean isOnLeft, boolean forceNotify) {
        boolean change = isOnLeftSide ^ isOnLeft;
        isOnLeftSide = isOnLeft;
        if (change || forceNotify) {
            onSideChanged(isOnLeftSide);
        }
    }

    protected void savePosition(int percentX, int percentY) {
        PrefStore.putInt(getContext(), getPositionKey(), "_X", percentX);
        PrefStore.putInt(getContext(), getPositionKey(), "_Y", percentY);
    }

    /**
     * These hooks do nothing here and let subclasses react to side changes, settling, animation
     * frames and release.
     */
    protected void onSideChanged(boolean isOnLeftSide) {
    }

    protected void onDragSettled(int x, int y, boolean b) {
    }

    protected void onAnimationStep(int x, int y) {
    }

    protected void onReleased(int x, int y) {
    }

    private void logDebug(String tag, String msg) {
    }
}
