/*
 * The floating ball overlay: a draggable button that snaps to the nearer screen edge, with a guide
 * image and a red dot that are shown until it is tapped. attach() inflates once and builds the
 * window parameters. It restores a per-orientation position from preferences or places a default,
 * and reads the per-game red-dot flag. Touches are intercepted once they pass the slop, so the
 * window follows the finger, and on release setPosition snaps and saves it. A tap hides the guide
 * and dot, calls the BallClickListener, and clears the red-dot flag when it was set at attach.
 */
package material.com.floating_window.component.floating_view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oz.permission.device.WindowUtils;

import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtil;
import material.com.base.util.DisplayUtils;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.util.AnimationUtils;
import material.com.floating_window.util.ComponentFactory;
import material.com.floating_window.util.PreferenceUtils;

public class FloatingView extends FrameLayout implements View.OnClickListener {


    private static final String TAG = "FloatingView";
    private int ballSide = 0;
    /**
     * Makes attach() run only once per view, so the layout is added once.
     */
    private boolean inflated = false;
    private boolean redDotShown = false;

    private RelativeLayout layout;
    private ImageView ballView, redDot;
    private ImageView guideView;

    BallClickListener listener;

    WindowManager.LayoutParams layoutParams;
    View rootView;
    private WindowManager windowManager;
    /**
     * Raw finger point at the press; with downX/downY, the window position at the press, it gives
     * the drag position.
     */
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;

    public FloatingView(@NonNull Context context) {
        super(context);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void attach(WindowManager windowManager) {
        if (inflated) {
            return;
        }
        inflated = true;
        this.windowManager = windowManager;

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating, null);
        layout = rootView.findViewById(R.id.view_floating_layout);
        ballView = rootView.findViewById(R.id.view_floating_ball);
        redDot = rootView.findViewById(R.id.view_floating_red_dot);
        guideView = rootView.findViewById(R.id.view_floating_ball_guide);
        ballView.setOnClickListener(this);
        guideView.setOnClickListener(this);

        addView(rootView);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;


        // Extra overlay flags apply only on devices DeviceUtil selects; if applying them fails,
        // the default flags above stay.
        if (DeviceUtil.needsCompatFlags()) {
            try {
                ComponentFactory.applyOverlayFlags(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Offsets from the top-left corner, matching the saved "x_y" string and the edge snapping
        // in onTouchEvent.
        layoutParams.gravity = Gravity.START | Gravity.TOP;


        // Saved position per orientation, stored as "x_y"
        String left = PreferenceUtils.getString(getContext(), "location_fornite_new_" + getContext().getResources().getConfiguration().orientation, "");
        // No usable saved position for this orientation, so a default is used.
        if (TextUtils.isEmpty(left) || !left.contains("_")) {
            // For one specific game package, the guide is animated away.
            if (WindowProvider.getActiveWindow().getGamePackageName().equals("com.tencent.ig")) {
                animateGuide(View.GONE);
            }

            if (DeviceUtil.shouldInsetBall()) {
                layoutParams.x = DensityUtil.dpToPx(getContext(), 25.0F);
                // setPosition runs before y is assigned, so it saves y as the new parameters'
                // default of 0, which matches the value set next.
                setPosition(layoutParams.x);
            } else {
                layoutParams.x = 0;
                setPosition(0);
            }
            layoutParams.y = 0;
        } else {
            // Because the default path also saves through setPosition, this branch runs on every
            // later attach in the same orientation, so the guide shows only the first time. The
            // red-dot flag read below can still make the dot visible again.
            setGuideVisibility(View.GONE);
            String[] xy = left.split("_");
            // A part that is not an integer makes parseInt throw, and nothing here catches it.
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            layoutParams.x = x;
            layoutParams.y = y;
            // Saves the same string again and picks the ball image for this x.
            setPosition(layoutParams.x);
        }

        // Per-game flag that defaults to true and is set to false by the first tap.
        redDotShown = PreferenceUtils.getBooleanWithDefault(getContext(), "floating_red_dot_" + WindowProvider.getActiveWindow().getGamePackageName(), true);

        if (redDotShown) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public void setBallSide(int side, String imageUrl) {
        ballSide = side;
    }


    /**
     * Does not call updateViewLayout, so the caller must push the change to the window manager.
     * The key includes the orientation, so portrait and landscape keep separate positions.
     */
    public void setPosition(int x) {
        layoutParams.x = x;
        PreferenceUtils.saveString(getContext(), "location_fornite_new_" + getContext().getResources().getConfiguration().orientation, layoutParams.x + "_" + layoutParams.y);

        // The left-facing image is used at x 0 and at the 25dp inset; any other x, such as a
        // right-edge snap, uses the right-facing image.
        if (x == 0) {
            ballView.setImageDrawable(getResources().getDrawable(R.drawable.floating_ball_left));
        } else if (x == DensityUtil.dpToPx(getContext(), 25.0F)) {
            ballView.setImageDrawable(getResources().getDrawable(R.drawable.floating_ball_left));
        } else {
            ballView.setImageDrawable(getResources().getDrawable(R.drawable.floating_ball_right));
        }
    }

    public int getBallViewHeight() {
        // Falls back to 90dp while the ball has not been laid out and its height is still 0.
        int height = ballView != null && ballView.getHeight() > 0 ? ballView.getHeight() : DensityUtil.dpToPx(getContext(), 90.0F);
        return height;
    }

    public int getViewHeight() {
        int height = layout != null && layout.getHeight() > 0 ? layout.getHeight() : DensityUtil.dpToPx(getContext(), 90.0F);
        return height;
    }


    public void animateGuide(final int visibility) {
        if (guideView == null) {
            return;
        }

        if (visibility == View.VISIBLE) {
            // The guide is first shifted up by the view height, then fades in over 300 ms; hiding
            // fades it toward the same offset.
            AnimationUtils.translateY(guideView, -getViewHeight());
            AnimationUtils.fadeInFromY(guideView, 300, null);

            guideView.setVisibility(visibility);
        } else {
            AnimationUtils.fadeOutToY(guideView, -getViewHeight(), 300, new AnimationUtils.AnimationEndListener() {
                @Override
                public void animateEnd() {

                    // The visibility is applied only after the fade-out ends.
                    if (guideView == null) return;

                    guideView.setVisibility(visibility);
                }
            });
        }
    }

    public void setGuideVisibility(int visibility) {
        animateGuide(visibility);
        // The red dot changes right away, without animation, to match the guide.
        redDot.setVisibility(visibility);
    }

    public void setListener(BallClickListener listener) {
        this.listener = listener;
    }


    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onClick(View v) {

        // Any tap on the ball or the guide hides both the guide and the red dot.
        setGuideVisibility(View.GONE);

        // While the per-game flag is still true, the callback waits 330 ms, just past the 300 ms
        // guide fade; otherwise it is called at once.
        if (PreferenceUtils.getBooleanWithDefault(getContext(), "floating_red_dot_" + WindowProvider.getActiveWindow().getGamePackageName(), true)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBallClick();
                    }
                }
            }, 330);
        } else {
            if (listener != null) {
                listener.onBallClick();
            }
        }

        // Written only while still true, so later taps skip the write.
        if (PreferenceUtils.getBooleanWithDefault(getContext(), "floating_guide", true)) {
            PreferenceUtils.saveBoolean(getContext(), "floating_guide", false);
        }

        // redDotShown holds the value read at attach, so while it is true every tap in this attach
        // writes the flag to false again.
        if (redDotShown) {
            PreferenceUtils.saveBoolean(getContext(), "floating_red_dot_" + WindowProvider.getActiveWindow().getGamePackageName(), false);
        }
    }

    /**
     * A move beyond the touch slop turns the touch into a drag of the ball; a tap still reaches
     * the ball's click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the finger and window positions at the press for the slop test and for
                // positioning during the drag.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once true, it stays true for the gesture. Returning true makes the child receive
                // a cancel, and the rest of the gesture goes to onTouchEvent.
                dragging = dragging || Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop;
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * The ball follows the finger, and on release settles on the nearer screen edge, where
     * setPosition saves it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Computed from the press rather than step by step, so no rounding builds up. For
                // example, window x 0 with the finger moving from raw 50 to 250.6 gives x 200.
                layoutParams.x = downX + (int) (event.getRawX() - downRawX);
                layoutParams.y = downY + (int) (event.getRawY() - downRawY);
                windowManager.updateViewLayout(this, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int screenWidth = DisplayUtils.getScreenWidth(getContext());
                // Worked example with screen width 1080 and view width 120: x 400 has its centre
                // at 460, which is less than 540, so it snaps to 0. x 500 has its centre at 560,
                // so it snaps to 960.
                setPosition(layoutParams.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth());
                windowManager.updateViewLayout(this, layoutParams);
                dragging = false;
                break;
            default:
                break;
        }
        // Always consumes the event, so touches on the frame outside the ball do not reach windows
        // behind it.
        return true;
    }

    public void setViewClickable(boolean flag) {
        // Changes only the inflated root's clickable state; the ball and guide keep their own
        // click listeners.
        rootView.setClickable(flag);
    }

    public interface BallClickListener {
        void onBallClick();
    }
}
