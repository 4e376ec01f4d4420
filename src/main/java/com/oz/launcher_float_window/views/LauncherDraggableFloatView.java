/*
 * Runs a draggable launcher icon in its own overlay window. A tap opens the app's launch activity.
 * A drag moves the window with the finger and shows a close target. When the drag ends, the icon
 * snaps to the nearer side edge, animated if the distance is more than one view width, and the
 * vertical position is saved as a signed percentage. Dragging into a 250 px circle around
 * (halfScreenWidth, bottomLimit) pulls the icon onto the close target. Releasing it there hides
 * the window. Animation frames and cross-thread show/hide requests go through animHandler, and
 * three seconds after each settle the icon fades and tucks partly off the edge.
 */
package com.oz.launcher_float_window.views;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oz.launcher_float_window.FloatDimens;
import com.oz.launcher_float_window.R;
import com.oz.launcher_float_window.manager.LauncherCloseViewHolder;
import com.oz.launcher_float_window.manager.LauncherFloatManager;
import com.oz.launcher_float_window.utils.BitmapUtils;
import com.oz.launcher_float_window.utils.WindowUtils;
import com.oz.report.ReportFacade;

import material.com.base.util.DeviceUtils;
import material.com.base.util.ImageUtils;
import material.com.base.util.PrefStore;

@SuppressLint("ViewConstructor")
public class LauncherDraggableFloatView extends BaseFloatView {
  private static final String TAG = "LauncherDraggableFloatView";
  private static final int MSG_UPDATE_POSITION = 2;
  private static final int MSG_SHOW = 5;
  private static final int MSG_HIDE = 6;
  private final Interpolator overshootInterpolator = new OvershootInterpolator();
  private final Interpolator bounceInterpolator = new BounceInterpolator();
  /**
   * startTime, startX/startY and targetX/targetY are shared by the edge-snap and close animations.
   * Each animation start overwrites them, and onAnimationFrame reads them on every frame.
   */
  protected long startTime;
  protected boolean animating;
  protected MoveState moveState = MoveState.NONE;
  /**
   * Both flags are recomputed on every scroll event, and onMoveTo reads them immediately
   * afterwards.
   */
  protected boolean crossedOut = false;
  protected boolean crossedIn = false;
  private int startX;
  private int startY;
  private int targetX;
  private int targetY;
  /**
   * Runs three seconds after setActive(false). It halves the window alpha and switches the
   * drawable to its inactive bounds on the current side.
   */
  private Runnable toEdgeRunnable = new Runnable() {
    @Override
    public void run() {
      logDebug("drag", "run-->toEdgeRunnable: ");
      setAlpha(0.5F);
      iconDrawable.updateBounds(isOnLeftSide(), false);
    }
  };
  /**
   * Created without a Looper argument, so messages run on the thread that built the view. show and
   * hide post here when called from other threads.
   */
  private final Handler animHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_UPDATE_POSITION:
          onAnimationFrame(msg);
          break;
        case MSG_SHOW:
          showFloat();
          break;
        case MSG_HIDE:
          hideFloat();
          break;
        default:
          break;
      }
    }
  };
  private FloatIconDrawable iconDrawable;
  private Bitmap iconBitmap;

  protected boolean leftSide;
  /**
   * True while the icon is held on the close target. Finger movement then no longer moves the
   * window, and releasing removes the view.
   */
  protected boolean closing = false;

  public LauncherDraggableFloatView(@NonNull Context context) {
    super(context);
  }

  @Override
  protected void resetLayoutParams() {
    orientation = getResources().getConfiguration().orientation;
    layoutParams.width = getWindowWidth();
    layoutParams.height = getWindowHeight();
    layoutParams.x = getDefaultPositionX();
    layoutParams.y = getDefaultPositionY();
  }

  @Override
  public boolean show() {
    logDebug("drag", "LauncherDraggableFloatView-->show: ");
    // The position is refreshed before the isShown check, so even a call on an already shown view
    // reloads the saved side and height.
    refreshPosition();
    if (isShown()) return false;
    if (DeviceUtils.isMainThread()) {
      showFloat();
    } else {
      animHandler.obtainMessage(MSG_SHOW).sendToTarget();
    }
    // The first call restores full alpha and active bounds. The second schedules the fade-and-tuck
    // three seconds later.
    setActive(true);
    setActive(false);
    return true;
  }


  @Override
  public boolean hide() {
    logDebug("drag", "LauncherDraggableFloatView-->hide: ");
    if (!isShown()) return false;
    if (DeviceUtils.isMainThread()) {
      hideFloat();
    } else {
      animHandler.obtainMessage(MSG_HIDE).sendToTarget();
    }
    return true;
  }

  @Override
  public boolean onTapConfirmed(MotionEvent e) {
    // Cancels a pending tuck so the icon stays fully visible during the launch.
    removeCallbacks(toEdgeRunnable);
    setActive(true);

    launchApp();
    return true;
  }

  private void launchApp() {
    // Returns null when the package has no launch activity, in which case nothing happens.
    // NEW_TASK is needed because a view's context may not be an Activity. If the PendingIntent has
    // been cancelled, the intent is started directly instead.
    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
    if (intent == null) {
      return;
    }
    intent.setPackage(null);
    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
    try {
      pendingIntent.send();
    } catch (PendingIntent.CanceledException e) {
      getContext().startActivity(intent);
    }

    ReportFacade.report("main_desktop_enter_bigfoot");

  }

  @Override
  public boolean onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    removeCallbacks(toEdgeRunnable);
    logDebug("drag", "handleScroll: ");
    if (!isDraggable()) return false;
    // onMoveBegin runs only on the first scroll event of a gesture, which shows the close target.
    if (!scrolled) {
      onMoveBegin();
    }

    scrolled = true;

    // While an animation runs, scroll events are consumed without moving the window.
    if (animating) return false;

    // The range checks compare the previous finger point in downRawX/downRawY with the new one, so
    // they must run before those fields are overwritten.
    crossedOut = isLeavingRange(e1, e2);
    crossedIn = isEnteringRange(e1, e2);
    onMoveTo((int) e2.getRawX(), (int) e2.getRawY());

    downRawX = e2.getRawX();
    downRawY = e2.getRawY();
    logDebug("drag", "handleScroll:-->mLastRawX:" + downRawX + "/mLastRawY:" + downRawY);

    //跟随手动动
    if (!closing) {
      // The window sits one icon size up and to the left of the finger. Each coordinate is then
      // clamped to the screen.
      layoutParams.x = (int) downRawX - FloatIconDrawable.iconWidth;
      layoutParams.y = (int) downRawY - FloatIconDrawable.iconHeight;
      logDebug("drag", "handleScroll:-->mLayoutParams.x:" + layoutParams.x + "/mLayoutParams.y:" + layoutParams.y);
      if (layoutParams.x <= 0) {
        layoutParams.x = 0;
      } else if (layoutParams.x >= screenWidth) {
        layoutParams.x = screenWidth;
      }
      if (layoutParams.y <= 0) {
        layoutParams.y = 0;
      } else if (layoutParams.y >= screenHeight) {
        layoutParams.y = screenHeight;
      }

      WindowUtils.updateView(getContext(), this, layoutParams);
    }

    return true;
  }

  @Override
  protected void onDragReleased(MotionEvent e) {
    if (!isDraggable()) return;

    // In this class onMoveFinished always returns false after hiding or resetting the close
    // target, so the early return depends on a subclass override.
    if (onMoveFinished(layoutParams.x, layoutParams.y)) {
      savePosition((int) (layoutParams.x * 100f / screenWidth), (int) (layoutParams.y * 100f / screenHeight));
      return;
    }

    // It is closing
    if (closing) {
      onSnapFinished(layoutParams.x, layoutParams.y, true);
      closing = false;
      return;
    }

    onDragStart(layoutParams.x, layoutParams.y);
    startX = layoutParams.x;
    startY = layoutParams.y;


    // snap to left or right
    // 动画时移动的位置，左边移到0 右边移动到右边框
    boolean leftSide = startX - centerX <= 0;
    targetX = leftSide ? getPaddingX() : screenWidth - viewWidth - getPaddingX();
    targetY = layoutParams.y;
    Log.d("ASD", "handleScrollFinished-->mTranslateTargetY =" + targetY);
    setSide(leftSide, true);
    // The side is encoded in the sign of the stored percentage, positive meaning left, and
    // refreshPosition decodes it. A value of 0 would carry no sign, so it is raised to 1. For
    // example, y 400 on a 2000 px screen on the right is stored as -20.
    int absY = (int) (layoutParams.y * 100f / screenHeight);
    if (absY <= 0) absY = 1;
    savePosition(targetX, leftSide ? absY : -absY);

    // scroll to end of edge directly
    //近距离移动，直接移动,不做动画
    if (Math.abs(targetX - startX) <= viewWidth) {
      layoutParams.x = targetX;
      WindowUtils.updateView(getContext(), this, layoutParams);
      onSnapFinished(layoutParams.x, layoutParams.y, false);
    } else {
      //远距离移动，进行动画移动
      animating = true;
      moveState = MoveState.GO_EDGE;
      startTime = System.currentTimeMillis();
      // Pending frames are cleared so only one chain of 16 ms frames drives the window.
      animHandler.removeMessages(MSG_UPDATE_POSITION);
      animHandler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 16);
    }
  }

  @Override
  protected int getWindowWidth() {
    // With both paddings at 0, the window is exactly the icon's size.
    return FloatIconDrawable.iconWidth + FloatIconDrawable.paddingX;
  }

  @Override
  protected int getWindowHeight() {
    return FloatIconDrawable.iconHeight + FloatIconDrawable.paddingY + FloatIconDrawable.paddingY;
  }

  @Override
  protected View createContentView() {
    iconDrawable = new FloatIconDrawable();
    // The bitmap is kept in a field, so a recreated content view reuses it instead of decoding the
    // resource again.
    if (!ImageUtils.isValid(iconBitmap)) {
      iconBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher_float_view));
    }
    iconDrawable.setIcon(iconBitmap);
    ImageView imageView = new ImageView(getContext());
    imageView.setImageDrawable(iconDrawable);
    FrameLayout frameLayout = new FrameLayout(getContext());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FloatIconDrawable.iconWidth, FloatIconDrawable.iconHeight);
    layoutParams.gravity = Gravity.CENTER;
    frameLayout.addView(imageView, layoutParams);
    return frameLayout;
  }


  @Override
  protected int getDefaultPositionX() {
    return 0;
  }

  @Override
  protected int getDefaultPositionY() {
    // Read through refreshPosition as a stored Y: it is negative, so the icon docks on the right,
    // at 65 percent of the screen height.
    return -65;
  }

  @Override
  protected int getPaddingX() {
    return 0;
  }

  @Override
  protected String getPositionKey() {
    return "key_launcher_float_view_pos";
  }


  /**
   * Returns true only on the step where the finger moves from farther than 250 px to within 250 px
   * of (halfScreenWidth, bottomLimit). For example, a previous distance of 260 and a new distance
   * of 240 returns true.
   */
  private boolean isLeavingRange(MotionEvent e1, MotionEvent e2) {
    float distance1 = (float) Math.sqrt(Math.pow(FloatDimens.halfScreenWidth - downRawX, 2) + Math.pow(FloatDimens.bottomLimit - downRawY, 2));
    float distance2 = (float) Math.sqrt(Math.pow(FloatDimens.halfScreenWidth - e2.getRawX(), 2) + Math.pow(FloatDimens.bottomLimit - e2.getRawY(), 2));
    float ptrDistanceM = (float) Math.sqrt(Math.pow(FloatDimens.halfScreenWidth - layoutParams.x, 2) + Math.pow(FloatDimens.bottomLimit - layoutParams.y, 2));
    return distance2 <= 250.0F && distance1 > 250.0F;
  }

  /**
   * The reverse crossing: returns true when the previous point was within 250 px and the new one
   * is outside.
   */
  private boolean isEnteringRange(MotionEvent e1, MotionEvent e2) {
    float distance1 = (float) Math.sqrt(Math.pow(FloatDimens.halfScreenWidth - downRawX, 2) + Math.pow(FloatDimens.bottomLimit - downRawY, 2));
    float distance2 = (float) Math.sqrt(Math.pow(FloatDimens.halfScreenWidth - e2.getRawX(), 2) + Math.pow(FloatDimens.bottomLimit - e2.getRawY(), 2));
    float ptrDistanceM = (float) Math.sqrt(Math.pow(FloatDimens.halfScreenWidth - layoutParams.x, 2) + Math.pow(FloatDimens.bottomLimit - layoutParams.y, 2));
    return distance1 <= 250.0F && distance2 > 250.0F;
  }


  protected boolean isDraggable() {
    // subclasses may disable dragging
    return true;
  }

  public void onMoveBegin() {
    logDebug("drag", "onMoveBegin: ");
    setActive(true);
    LauncherCloseViewHolder.getInstance(getContext()).getCloseView().show();
  }


  protected void onMoveTo(int x, int y) {
    logDebug("drag", "onMoveTo: ");
    // On entering the circle, the icon animates over 100 ms from under the finger to a position
    // centred on (halfScreenWidth, bottomLimit).
    if (crossedOut) {
      closing = true;

      //closing animation
      startX = x - FloatIconDrawable.iconWidth;
      startY = y - FloatIconDrawable.iconHeight;
      targetX = FloatDimens.halfScreenWidth - FloatIconDrawable.iconWidth / 2;
      targetY = FloatDimens.bottomLimit - FloatIconDrawable.iconHeight / 2;
      Log.d("ASD", "onMoveTo-->mTranslateTargetX =" + targetX + ",mTranslateTargetY =" + targetY);
      animating = true;
      moveState = MoveState.GO_CLOSE;
      startTime = System.currentTimeMillis();
      animHandler.removeMessages(MSG_UPDATE_POSITION);
      animHandler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 16);

    }
    // Leaving the circle clears closing, so the next scroll event moves the window with the finger
    // again.
    if (crossedIn) {
      closing = false;
    }


    LauncherCloseViewHolder.getInstance(getContext()).getCloseView().followTouch(layoutParams.x, layoutParams.y);

  }

  protected boolean onMoveFinished(int x, int y) {
    logDebug("drag", "onMoveFinished: ");
    if (closing) {
      LauncherCloseViewHolder.getInstance(getContext()).getCloseView().reset();
    } else {
      LauncherCloseViewHolder.getInstance(getContext()).getCloseView().hide();
    }
    return false;
  }

  private void setActive(boolean active) {
    if (active) {
      setAlpha(1.0F);
      iconDrawable.updateBounds(isOnLeftSide(), true);
    } else {
      // Each inactive call posts another delayed tuck; only onTapConfirmed and onScrolled remove
      // it.
      postDelayed(toEdgeRunnable, 3000);
    }
  }

  protected void onDragStart(int x, int y) {
  }

  /**
   * When closed, the view hides, force-show is turned off, and the default position is saved, so
   * the next show docks at the right side at 65 percent height.
   */
  protected void onSnapFinished(int x, int y, boolean closed) {
    if (closed) {
      hide();
      LauncherFloatManager.getInstance(getContext()).setForceShow(false);
      savePosition(getDefaultPositionX(), getDefaultPositionY());
      animating = false;
    } else {
      setActive(false);

    }
  }

  public boolean isOnLeftSide() {
    // Compares the icon's centre, not the window's left edge, with the screen centre.
    return layoutParams.x + FloatIconDrawable.iconWidth / 2 <= centerX;
  }

  void onAnimationFrame(Message msg) {
    if (!animating) return;

    float duration;
    if (moveState == MoveState.GO_EDGE) {
      duration = 800;
    } else if (moveState == MoveState.GO_CLOSE) {
      duration = 100;
    } else {
      duration = 400;
    }
    // The fraction of the duration that has elapsed. For example, 400 ms into an 800 ms edge snap
    // gives 0.5. Past 1, the window is placed exactly on the target and no further frame is
    // scheduled, which ends the chain.
    float percent = (System.currentTimeMillis() - startTime) / duration;
    if (percent > 1) {
      animating = false;
      this.layoutParams.x = targetX;
      this.layoutParams.y = targetY;
      WindowUtils.updateView(getContext(), this, layoutParams);
      if (moveState == MoveState.GO_EDGE) {
        onSnapFinished(layoutParams.x, layoutParams.y, false);
      } else if (moveState == MoveState.GO_CLOSE) {
        // Completing the close animation sets closing again and gives a 200 ms vibration.
        closing = true;
        vibrate();
      }
      moveState = MoveState.NONE;
      return;
    }
    float interpolation;
    if (moveState == MoveState.GO_CLOSE) {
      // The close target uses an overshoot curve; edge snaps use a bounce curve.
      interpolation = overshootInterpolator.getInterpolation(percent);
    } else {
      interpolation = bounceInterpolator.getInterpolation(percent);
    }
    if (MSG_UPDATE_POSITION == msg.what) {
      if (moveState != MoveState.GO_EDGE) {
        // Only x moves during an edge snap. When the target is to the left, the formula assumes it
        // is at 0, which matches getPaddingX here.
        layoutParams.x = startX + (int) ((targetX - startX) * interpolation);
        layoutParams.y = startY + (int) ((targetY - startY) * interpolation);
      } else {
        if (targetX < startX) {
          layoutParams.x = startX - (int) (startX * interpolation);
        } else {
          layoutParams.x = startX + (int) ((targetX - startX) * interpolation);
        }
      }
      WindowUtils.updateView(getContext(), this, layoutParams);
      onAnimatedPosition(layoutParams.x, layoutParams.y);
      // Another frame about every 16 ms keeps the chain running until the percent check above
      // stops it.
      animHandler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 16);
    }
  }

  protected void onAnimatedPosition(int x, int y) {
  }

  protected void showFloat() {
    super.show();
  }

  protected void hideFloat() {
    super.hide();
    // Clearing every message stops any animation and any queued show or hide.
    animHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void refreshPosition() {
    orientation = getResources().getConfiguration().orientation;
    // Screen metrics are reread on each show, so a rotation moves the icon to the saved percentage
    // of the new height. For example, a stored -20 on a 2000 px screen becomes the right edge at y
    // 400.
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    centerX = screenWidth / 2;
    int storedY = PrefStore.getInt(getContext(), getPositionKey(), "_Y", getDefaultPositionY());
    boolean leftSide = storedY > 0;
    setSide(leftSide, true);
    layoutParams.x = leftSide ? getPaddingX() : screenWidth - viewWidth - getPaddingX();
    layoutParams.y = (int) (1f * screenHeight * Math.abs(storedY) / 100);
  }

  private void setSide(boolean leftSide, boolean force) {
    // XOR is true only when the side actually flips; force notifies onSideChanged regardless.
    boolean sideChanged = this.leftSide ^ leftSide;
    this.leftSide = leftSide;
    if (sideChanged || force) {
      onSideChanged(this.leftSide);
    }
  }

  protected void onSideChanged(boolean leftSide) {
  }

  /**
   * Both values are stored under getPositionKey with the _X and _Y suffixes. refreshPosition reads
   * only _Y.
   */
  protected void savePosition(int x, int y) {
    PrefStore.putInt(getContext(), getPositionKey(), "_X", x);
    PrefStore.putInt(getContext(), getPositionKey(), "_Y", y);
  }

  private void vibrate() {
    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      vibrator.vibrate(200);
    }
  }

  enum MoveState {NONE, GO_CLOSE, GO_EDGE}

  /**
   * Discards its arguments; only the direct Log.d calls in this class produce output.
   */
  private void logDebug(String tag, String msg) {
  }


}
