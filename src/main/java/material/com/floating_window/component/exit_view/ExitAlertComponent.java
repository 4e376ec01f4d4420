/*
 * Shows a full-screen exit prompt as an overlay window and hides it with pop animations. The view
 * is built on the first createView or setListener call. It is added to the window manager once,
 * with the inherited locked flag recording that, and is only made visible after that. destroyView
 * animates it out and sets it GONE but leaves it in the window. refresh removes it and drops the
 * reference, so the next use builds a new view.
 */
package material.com.floating_window.component.exit_view;

import android.content.Context;
import android.view.View;

import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.util.AnimationUtils;

public class ExitAlertComponent extends BaseComponent {

    public ExitAlertView view;


    public ExitAlertComponent(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Each call builds a new view and replaces the reference; createView and setListener call
        // this only when view is null.
        view = new ExitAlertView(context);
        view.show();
        super.show();
    }

    @Override
    public void createView() {
        if (view == null) {
            show();
        }

        // Once the view is added, locked stays true, so addView is not called again for the same
        // view.
        if (!locked) {
            try {
                windowManager.addView(view, view.getLayoutParams());
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure locked stays false, so the next createView tries again; the view is
                // not made visible.
                return;
            }
        }

        view.setVisibility(View.VISIBLE);
        AnimationUtils.popIn(view, null);

    }

    @Override
    public void destroyView() {
        // Nothing to animate if the view was never built or is already hidden.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }

        // Captured so the end callback hides this instance even if refresh clears the field while
        // the animation runs.
        final ExitAlertView target = view;
        AnimationUtils.popOut(target, new AnimationUtils.AnimationEndListener() {
            @Override
            public void animateEnd() {
                target.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        // Cleared first so the next createView adds the new view.
        locked = false;
        if (view != null) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view = null;
        }
    }

    /**
     * Builds the view if needed so the listener has a target; the listener is lost when refresh
     * drops the view.
     */
    public void setListener(ExitAlertView.ExitListener listener) {
        if (view == null) {
            show();
        }
        view.setListener(listener);
    }
}
