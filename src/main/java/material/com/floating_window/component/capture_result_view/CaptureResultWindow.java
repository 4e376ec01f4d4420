/*
 * Keeps one CaptureResultView and attaches it to the screen through windowManager. show() must run
 * first to create and inflate the view; showResult and show(boolean) then fill it and attach it,
 * and the latter slides it in from above by its own height. The attached flag limits addView to
 * once per view. refresh() detaches the view, clears the reference and resets the flag, so the
 * next show() starts fresh. destroyView and dismiss fade the card upward and only set it GONE,
 * leaving it attached.
 */
package material.com.floating_window.component.capture_result_view;

import android.content.Context;
import android.view.View;

import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.util.AnimationUtils;

public class CaptureResultWindow extends BaseComponent {

    /**
     * Null before show() and after refresh(); showResult and show(boolean) require it to be set.
     */
    public CaptureResultView resultView;

    public CaptureResultWindow(Context context) {
        super(context);
    }

    @Override
    public void createView() {

    }

    @Override
    public void show() {
        resultView = new CaptureResultView(context);
        resultView.inflateLayout();
        super.show();
    }

    /**
     * Can run before the view is attached; the content is ready when show(boolean) makes it
     * visible.
     */
    public void showResult(int type, String path) {
        resultView.setCaptureResult(type, path);
    }

    /**
     * Does nothing when no view exists, so it must be called after show().
     */
    public void setListener(CaptureResultView.CaptureListener listener) {
        if (resultView == null) {
            return;
        }
        resultView.setCaptureListener(listener);
    }

    public void show(boolean animate) {
        if (!attached) {
            try {
                // If attaching fails, the method returns before any visibility change and attached
                // stays false, so a later call tries again.
                windowManager.addView(resultView, resultView.getLayoutParams());
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        resultView.setVisibility(View.VISIBLE);
        resultView.setAlpha(0);
        // Offset upward by the card height, which is 90dp before layout, then faded in over 200 ms
        // from that offset.
        AnimationUtils.translateY(resultView, -resultView.getTopViewHeight());
        AnimationUtils.fadeInFromY(resultView, 200, null);
    }

    @Override
    public void destroyView() {
        // Skipped when there is no view or it is already GONE, so repeated calls do not restart
        // the fade.
        if (resultView != null && resultView.getVisibility() != View.GONE) {
            resultView.setEnabled(false);
            try {
                AnimationUtils.fadeOutToY(resultView, -resultView.getTopViewHeight(), 150, new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void animateEnd() {
                        // Guards against refresh() having cleared resultView during the 150 ms
                        // fade.
                        if (resultView == null) {
                            return;
                        }
                        resultView.setEnabled(true);
                        resultView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same guarded 150 ms upward fade as destroyView.
     */
    public void dismiss(int type, String path) {
        if (resultView != null && resultView.getVisibility() != View.GONE) {
            resultView.setEnabled(false);
            try {
                AnimationUtils.fadeOutToY(resultView, -resultView.getTopViewHeight(), 150, new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void animateEnd() {
                        if (resultView == null) {
                            return;
                        }
                        resultView.setEnabled(true);
                        resultView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh() {
        // Reset before removal, so the next show attaches again even if removal throws.
        attached = false;
        if (resultView != null) {
            try {
                windowManager.removeViewImmediate(resultView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultView = null;
        }
    }

}
