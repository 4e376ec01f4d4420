/*
 * Draws a close target in an overlay strip that is centered horizontally and spans the screen
 * height, with the icon centered on FloatDimens.bottomLimit. show slides the icon up 50 dp while
 * fading it in, hide fades it while sliding it down, and each stops the other's running animator
 * first. followTouch nudges the icon slightly toward a dragged point by scrolling its content.
 */
package com.oz.launcher_float_window.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oz.launcher_float_window.FloatDimens;
import com.oz.launcher_float_window.R;
import com.oz.launcher_float_window.utils.WindowUtils;
import com.oz.libscreenlocation.util.WindowTypes;

import material.com.base.util.DensityUtil;

public class LauncherCloseView extends FrameLayout {
    RelativeLayout container;
    ImageView icon;
    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;
    private final int padding;
    private final int width;
    private final int height;
    private Context context;

    public LauncherCloseView(Context context) {
        super(context);
        // The 33 dp icon gets 10 dp padding on every side, making a 53 dp square.
        padding = DensityUtil.dp2px(context, 10f);
        width = DensityUtil.dp2px(context, 33f) + padding * 2;
        height = DensityUtil.dp2px(context, 33f) + padding * 2;
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = new RelativeLayout(context);
        icon = new ImageView(context);
        icon.setImageDrawable(context.getDrawable(R.drawable.ic_launcher_close_view));
        icon.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, height);

        // Subtracting half the height centers the icon on bottomLimit, since the window starts at
        // y 0.
        iconParams.topMargin = FloatDimens.bottomLimit - height / 2;

        container.addView(icon, iconParams);
        // The container starts hidden and show makes it visible; after that only the icon's alpha
        // is animated.
        container.setAlpha(0f);
        addView(container);
    }

    public void show() {
        startShowAnimation();
    }

    public void hide() {
        startHideAnimation();
    }

    public void reset() {
        resetAlpha();
    }

    /**
     * Alpha rises over 200 ms while the icon rises from 50 dp below to 1 dp over 150 ms and
     * settles to 0 over the last 50 ms, so both parts end together. A running hide is ended,
     * jumping to its final values, before the show starts.
     */
    private void startShowAnimation() {
        container.setAlpha(1f);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(icon, "alpha", 0f, 1f);
        anim1.setDuration(200);

        ObjectAnimator animY = ObjectAnimator.ofFloat(icon, "translationY", DensityUtil.dp2px(getContext(), 50f), DensityUtil.dp2px(getContext(), 1f));
        animY.setDuration(150);

        ObjectAnimator animY2 = ObjectAnimator.ofFloat(icon, "translationY", DensityUtil.dp2px(getContext(), 1f), DensityUtil.dp2px(getContext(), 0f));
        animY2.setDuration(50);

        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playSequentially(animY, animY2);

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(anim1, animSet2);

        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.end();
        }
        showAnimator.start();

    }

    private void startHideAnimation() {
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(icon, "alpha", 1f, 0f);
        anim2.setDuration(150);

        ObjectAnimator animY3 = ObjectAnimator.ofFloat(icon, "translationY", DensityUtil.dp2px(getContext(), 0f), DensityUtil.dp2px(getContext(), 50f));
        animY3.setDuration(150);

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(anim2, animY3);
        // Cancelling leaves a partly shown icon where it is, and the hide animation still starts
        // from full opacity.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        hideAnimator.start();
    }

    private void resetAlpha() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        // Only alpha is reset; translationY keeps whatever the last animation set.
        icon.setAlpha(0f);
    }

    /**
     * Treats px and py as the corner of a 41 dp item and scrolls the icon's content by one
     * thirtieth of the distance from the icon's center to that item's center, toward it. An item
     * center 300 pixels right of the middle scrolls by -10, shifting the drawing 10 pixels right.
     */
    public void followTouch(int px, int py) {
        int centerX = px + DensityUtil.dp2px(context, 41f) / 2;
        int centerY = py + DensityUtil.dp2px(context, 41f) / 2;

        int offsetX = centerX - FloatDimens.halfScreenWidth;
        int offsetY = centerY - FloatDimens.bottomLimit;

        icon.scrollTo(-offsetX / 30, -offsetY / 30);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        // The window is one icon wide, centered horizontally, and full height, so the icon's top
        // margin is measured from the top of the screen.
        int type = WindowTypes.getOverlayType();
        final WindowManager.LayoutParams params = WindowUtils.createWrapContentParams(context, type);
        params.x = FloatDimens.halfScreenWidth - width / 2;
        params.y = 0;
        params.width = width;
        params.height = DensityUtil.getScreenHeight(context);
        return params;
    }

}
