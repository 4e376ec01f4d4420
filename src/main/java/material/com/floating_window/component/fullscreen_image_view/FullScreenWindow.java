/*
 * Wraps FullScreenImageView as a component that is added to the window manager once, popped in and
 * out with animations, and torn down by refresh(). createView() and loadImage() both build the
 * view on demand, so either may come first. The locked flag shared with the base class records
 * whether the view has been added.
 */
package material.com.floating_window.component.fullscreen_image_view;

import android.content.Context;
import android.view.View;

import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.util.AnimationUtils;

public class FullScreenWindow extends BaseComponent {
    FullScreenImageView fullScreenView;

    public FullScreenWindow(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Each call builds and inflates a new view before the base class's show logic runs.
        fullScreenView = new FullScreenImageView(context);
        fullScreenView.show();

        super.show();
    }

    @Override
    public void createView() {
        // locked marks the view as added; a failed add is tried again on the next call.
        if (fullScreenView == null) show();
        if (!locked) {
            try {
                windowManager.addView(fullScreenView, fullScreenView.getLayoutParams());
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        fullScreenView.setVisibility(View.VISIBLE);
        AnimationUtils.popIn(fullScreenView, null);
    }

    @Override
    public void destroyView() {
        // A view that is already hidden or was never built has nothing to animate out.
        if (fullScreenView == null || fullScreenView.getVisibility() == View.GONE) {
            return;
        }
        // Captured so the end callback hides this exact view even if refresh() replaces the field
        // while the animation runs.
        final FullScreenImageView target = fullScreenView;
        AnimationUtils.popOut(target, new AnimationUtils.AnimationEndListener() {
            @Override
            public void animateEnd() {
                target.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        // Clearing locked and nulling the view means the next createView() or loadImage() builds
        // and adds a fresh view.
        locked = false;
        if (fullScreenView != null) {
            try {
                windowManager.removeViewImmediate(fullScreenView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullScreenView = null;
        }
    }

    public void loadImage(String url, FullScreenImageView.Listener listener) {
        if (fullScreenView == null) {
            show();
        }
        fullScreenView.loadImage(url, listener);
    }
}
