package material.com.top.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the card list. Pulling down when the list is already at its top drags the list a little
 * (half the finger's travel) and lets it spring back on release. While a finger is down the
 * observer's auto-play (the banner card) is paused, and it resumes on release.
 */
public class PullRecyclerViewGroup extends FrameLayout {

    public interface AutoPlayController {
        void pauseAutoPlay();

        void resumeAutoPlay();
    }

    private AutoPlayController observer;
    private float downY;
    private boolean pulling;

    public PullRecyclerViewGroup(Context context) {
        super(context);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObserverPullGroup(AutoPlayController controller) {
        observer = controller;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                if (observer != null) {
                    observer.pauseAutoPlay();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (observer != null) {
                    observer.resumeAutoPlay();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null
                && ev.getY() > downY && !content.canScrollVertically(-1)) {
            pulling = true;
        }
        return pulling || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!pulling || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(Math.max(0, ev.getY() - downY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                content.animate().translationY(0).setDuration(200).start();
                break;
            default:
                break;
        }
        return true;
    }
}
