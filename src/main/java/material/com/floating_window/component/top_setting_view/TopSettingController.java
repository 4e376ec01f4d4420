/*
 * Drives a full-screen TopSettingView that slides in from the top of the screen. show() builds a
 * new view and gives it the stored listener. createView() adds that view to the window manager
 * once, as tracked by locked, makes it visible with only the left side layout shown, positions the
 * floating component, and moves the view down from above while fading it in. destroyView() fades
 * the view back up and hides it only when the animation ends, and refresh() removes it and clears
 * locked so the next createView() adds it again.
 */
package material.com.floating_window.component.top_setting_view;

import android.content.Context;
import android.view.View;

import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtil;
import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.floating_view.FloatingViewComponent;
import material.com.floating_window.util.AnimationUtils;

public class TopSettingController extends BaseComponent {

    public TopSettingView topSettingView;
    private TopSettingView.TopSettingListener listener;

    public TopSettingController(Context context) {
        super(context);
    }

    @Override
    public void show() {
        topSettingView = new TopSettingView(context);
        topSettingView.initGestureDetector();
        topSettingView.setTopSettingListener(listener);
        super.show();
    }

    /**
     * Kept for every view built later, since show() builds a new one each time.
     */
    public void setListener(TopSettingView.TopSettingListener listener) {
        this.listener = listener;
        if (topSettingView != null) {
            topSettingView.setTopSettingListener(listener);
        }
    }

    @Override
    public void createView() {
        // locked becomes true only after addView succeeds; on failure the method returns before
        // any visibility change or animation.
        if (!locked) {
            try {
                windowManager.addView(topSettingView, topSettingView.getLayoutParams());
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        topSettingView.setVisibility(View.VISIBLE);
        topSettingView.setSideLayoutsVisibility(View.VISIBLE, View.GONE);
        // The component registered as "floating" is cast to FloatingViewComponent, so a component
        // of another type throws ClassCastException here.
        FloatingViewComponent controller =
                (FloatingViewComponent) ComponentManager.getInstance().getComponent(context,
                        "floating");
        // The floating component is placed 25 dp down on notched devices and at 0 otherwise.
        if (DeviceUtil.hasNotch()){
            controller.setPosition(DensityUtil.dp2px(context, 25.0F));
        } else {
            controller.setPosition(0);
        }
        // The view starts transparent and one top-bar height above its place, then fades in over
        // 250 ms. On the first show the bar is not laid out yet, so the offset uses the 90 dp
        // fallback.
        topSettingView.setAlpha(0);
        AnimationUtils.translateY(topSettingView, -topSettingView.getTopViewHeight());
        AnimationUtils.fadeInFromY(topSettingView, 250,null);
    }

    @Override
    public void destroyView() {
        // There is nothing to do when no view exists or it is already hidden.
        if (topSettingView == null || topSettingView.getVisibility() == View.GONE) {
            return;
        }
        topSettingView.setGuideVisibility(View.GONE);
        // The view is disabled for the 200 ms slide-out and enabled again in the end callback.
        topSettingView.setEnabled(false);
        AnimationUtils.fadeOutToY(topSettingView, -topSettingView.getTopViewHeight(), 200,
                new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void animateEnd() {
                        // refresh() may have dropped the view before the animation ends.
                        if (topSettingView == null) {
                            return;
                        }
                        topSettingView.setEnabled(true);
                        topSettingView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void refresh() {
        locked = false;
        if (topSettingView != null) {
            try {
                windowManager.removeViewImmediate(topSettingView);
            } catch (Exception e) {
            }
            topSettingView = null;
        }
    }
}
