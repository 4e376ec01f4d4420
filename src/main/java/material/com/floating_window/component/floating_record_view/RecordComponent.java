/*
 * Manages the recording badge's overlay window. setListener builds and attaches the view on its
 * first call, and that must happen before createView, which uses recordView without a null check.
 * createView adds the view once, then later calls re-apply its parameters and show it. destroyView
 * hides it in place, and refresh removes it and drops the reference. updateTime drives the label
 * and the dot blink.
 */
package material.com.floating_window.component.floating_record_view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import material.com.floating_window.component.BaseComponent;

public class RecordComponent extends BaseComponent {

    private FloatingRecordView recordView;

    private boolean keepVisible = false;

    public RecordComponent(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setListener(FloatingRecordView.RecordListener listener) {
        // Only the first call creates the view and stores the listener; later calls do nothing
        // until refresh clears recordView.
        if (recordView == null) {
            recordView = new FloatingRecordView(context);
            recordView.attach(windowManager);
            // Starts with an empty label, which also schedules the first dot toggle.
            recordView.showTime("");
            recordView.setListener(listener);
            setShown(true);
        }
    }

    @Override
    public void createView() {
        if (!locked) {
            try {
                windowManager.addView(recordView, recordView.getLayoutParams());
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                windowManager.updateViewLayout(recordView, recordView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setKeepVisible(false);
        recordView.setVisibility(View.VISIBLE);
    }


    @Override
    public void destroyView() {
        // Acts only when a view exists and has been added to the window.
        if (!(recordView == null || !locked)) {
            try {
                setKeepVisible(false);
                // GONE keeps the view in the window; only refresh removes it.
                recordView.setVisibility(View.GONE);
                windowManager.updateViewLayout(recordView, recordView.getLayoutParams());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh() {
        // Cleared so the next createView adds the new view.
        locked = false;
        if (recordView != null) {
            try {
                windowManager.removeViewImmediate(recordView);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            recordView = null;
        }
    }

    public void updateTime(String time) {
        if (recordView == null) {
            return;
        }
        // A Handler created with no arguments binds to the calling thread's looper, so this must
        // run on a thread that has one. Each update toggles the dot here at 350 ms and again at
        // 850 ms through showTime, so a visible dot goes off and comes back on within each update.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked because refresh may have cleared the view before the delay ends.
                if (recordView != null) {
                    recordView.blinkDot();
                }
            }
        }, 350);
        recordView.showTime(time);
    }

    public void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
    }
}
