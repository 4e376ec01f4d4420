package material.com.floating_window.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Full-screen top panel that is dismissed by a tap on its background or an upward swipe.
 * Subclasses set touchSlop and say what dismiss() does.
 */
public abstract class BaseTopGestureView extends FrameLayout {
    protected int touchSlop;
    private float downY;

    public BaseTopGestureView(@NonNull Context context) {
        super(context);
    }

    public BaseTopGestureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTopGestureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getRawY() - downY;
                // A tap (within the slop) or a swipe upward closes the panel; a swipe down does not.
                if (dy < touchSlop) {
                    dismiss();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public abstract void dismiss();
}
