/*
 * Draggable floating recording badge with an elapsed-time label, a blinking dot and a stop button.
 * attach() must run first. It inflates the layout, wires the stop button and builds window
 * parameters, restoring the position from preferences or using a default. dispatchTouchEvent moves
 * the window by the finger's movement and saves the position on each release. It consumes the
 * release that ends a drag, so dragging does not trigger the stop button. showTime and blinkDot
 * are driven from outside on each time update.
 */
package material.com.floating_window.component.floating_record_view;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.permission.device.WindowUtils;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;
import material.com.floating_window.util.PreferenceUtils;

public class FloatingRecordView extends FrameLayout implements View.OnClickListener {

    /**
     * Null until attach(); getLayoutParams and the touch handling rely on it.
     */
    private WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;
    private LinearLayout parentView;
    private ImageView dot;
    private TextView timeView;

    private LinearLayout stopButton;

    /**
     * downX/downY hold the press point for the slop test; lastX/lastY hold the raw point already
     * applied to the window.
     */
    private float downX, downY, deltaX, deltaY, lastX, lastY;
    private float moveDx, moveDy;
    private boolean dragging;
    /**
     * Scaled touch slop in pixels: movement beyond it from the press point turns the gesture into
     * a drag.
     */
    private int touchSlop;

    private RecordListener listener;
    private View rootView;

    public FloatingRecordView(@NonNull Context context) {
        super(context);
    }

    public FloatingRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run before showTime, touches or adding this view to a window, because those use the
     * views and params created here.
     */
    public void attach(WindowManager windowManager) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.windowManager = windowManager;

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_record, null);

        parentView = rootView.findViewById(R.id.floating_record_parent_view);
        dot = rootView.findViewById(R.id.floating_record_dot);
        timeView = rootView.findViewById(R.id.floating_record_time);
        stopButton = rootView.findViewById(R.id.floating_record_stop);
        stopButton.setOnClickListener(this);


        addView(rootView);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.type = WindowUtils.getWindowType();

        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-start gravity makes x and y offsets from the top-left corner, which is the form the
        // saved "x_y" string holds.
        layoutParams.gravity = Gravity.TOP | Gravity.START;


        // Saved position is stored as "x_y"
        String coordinates = PreferenceUtils.getString(getContext(), "location_floating_record", "");
        // A missing value, or one with no underscore, falls back to 155dp across and 36dp down.
        if (TextUtils.isEmpty(coordinates) || !coordinates.contains("_")) {
            layoutParams.x = DensityUtil.dpToPx(getContext(), 155.0F);
            layoutParams.y = DensityUtil.dpToPx(getContext(), 36.0F);
        } else {
            // For example, "300_120" gives x 300 and y 120; a part that is not an integer makes
            // parseInt throw, and nothing here catches it.
            String[] xy = coordinates.split("_");
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            layoutParams.x = x;
            layoutParams.y = y;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every press, so each gesture starts as a possible tap.
                dragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses deltas since the last applied position, not since the press.
                moveDx = event.getRawX() - lastX;
                moveDy = event.getRawY() - lastY;
                // x and y are ints, so each float step is cut toward zero. The cut remainder is
                // kept in lastX and lastY and counted on the next event.
                lastX += (int) moveDx;
                lastY += (int) moveDy;
                // Worked example: lastX 100 and raw 103.7 give moveDx 3.7, so the window moves 3
                // and lastX becomes 103. Raw 104.2 then gives moveDx 1.2, so the window moves 1
                // more, 4 in total for 4.2 of finger travel.
                layoutParams.x += (int) moveDx;
                layoutParams.y += (int) moveDy;

                // The window moves on every move event, even before the slop is passed, so small
                // jitter also shifts it.
                windowManager.updateViewLayout(this, layoutParams);

                if (!dragging) {
                    // Measured from the press point, not the last step. Once dragging is true, it
                    // stays true until the next press.
                    deltaX = Math.abs(event.getRawX() - downX);
                    deltaY = Math.abs(event.getRawY() - downY);

                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        if (dragging) {
                            break;
                        }
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Saved on every release, whether the gesture was a tap or a drag.
                PreferenceUtils.saveString(getContext(), "location_floating_record", layoutParams.x + "_" + layoutParams.y);
                // A drag swallows the release so it is not taken as a click
                if (dragging) {
                    return true;
                }
                break;
        }
        // Events that are not consumed go on to the children, so the stop button still receives
        // the press and a tap's release.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Each call toggles the dot once, 850 ms later, on this view's handler, so the dot blinks only
     * while calls keep coming.
     */
    public void showTime(String time) {
        timeView.setText(time);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatingRecordView.this.blinkDot();
            }
        }, 850);
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so the badge does not change size while
     * blinking.
     */
    public void blinkDot() {
        if (dot.getVisibility() == View.VISIBLE) {
            dot.setVisibility(View.INVISIBLE);
        } else {
            dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public interface RecordListener {

        void onStop();

    }

}
