/*
 * Looping guide animation on a white panel: a hand image rises while the scroll view scrolls, then
 * slides across to the switch, which gets checked partway through the slide. initViews waits two
 * layout passes before starting, so heights are measured first. One AnimatorSet chains three
 * animators, resets the hand, switch and scroll at each end, and restarts until release cancels
 * it.
 */
package com.oz.permission.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.oz.permission.R;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionHelperOverlayView extends PermissionBaseView {
    private ImageView handImage;
    private ImageView overlay0Image;
    private ImageView overlay1Image;
    RelativeLayout overlay2Layout;
    private Switch switchView;
    private PermissionScrollView scrollView;
    private AnimatorSet animatorSet;
    /**
     * Set once the switch has been checked in the current slide. It is cleared when the slide or
     * the whole set ends.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Physical screen density in dpi, read by reflection from DisplayMetrics; falls back to 160 if
     * the read fails.
     */
    public static int deviceDensity;

    static {
        try {
            final Field field = DisplayMetrics.class.getDeclaredField("DENSITY_DEVICE");
            deviceDensity = field.getInt(null);
        } catch (final Throwable ignored) {
            deviceDensity = 160;
        }
    }

    public PermissionHelperOverlayView(Context context) {
        super(context);
    }

    public PermissionHelperOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initViews() {
        setBackgroundColor(Color.WHITE);
        handImage = findViewById(R.id.permission_guide_overlay_hand);
        overlay0Image = findViewById(R.id.permission_guide_overlay_0);
        overlay1Image = findViewById(R.id.permission_guide_overlay_1);
        ImageView overlay2Image = findViewById(R.id.permission_guide_overlay_2);

        switchView = findViewById(R.id.permission_guide_overlay_switch);
        switchView.setSelected(false);
        overlay2Layout = findViewById(R.id.permission_guide_overlay_2_layout);
        overlay2Layout.setSelected(false);
        scrollView = findViewById(R.id.permission_guide_overlay_scrollview);
        // The first post runs after layout, so the image heights are known. The inner post waits
        // again, so startAnimation sees the capped scroll view height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int height = overlay0Image.getHeight() + overlay1Image.getHeight();
                scrollView.setHeight(height);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                });
            }
        });
    }

    private void startAnimation() {

        // Exits for a missing, non-Activity or finishing host.
        if(isContextInvalid()){
            return;
        }

        // The hand rises by overlay1's height, not its own; a 300 px image moves it to
        // translationY -300 over 500 ms.
        int handHeight = overlay1Image.getHeight();
        int handWidth = handImage.getWidth();

        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "translationY", -handHeight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // value is the hand's current translationY, running from 0 to -handHeight. With
                // scaleY 1, a value of -50 scrolls 49 px toward the bottom. Each frame adds
                // another step, and ScrollView clamps at the end of its content.
                float value = (float) animator.getAnimatedValue();
                value = value + scrollView.getScaleY();
                scrollView.scrollBy(0, -(int) value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Puts the hand left of centre by the switch width plus 16 dp. With width 1080, a 150 px
        // switch and density 3: 540 - (150 + 48) = 342.
        float moveHandX = getWidth() / 2 - (switchView.getWidth() + dp2px(context, 16, false));
        PropertyValuesHolder propertyValYHolder = PropertyValuesHolder.ofFloat("translationY", dp2px(context, 5, false));
        PropertyValuesHolder propertyValXHolder = PropertyValuesHolder.ofFloat("translationX", moveHandX);
        ObjectAnimator yxAnimator = ObjectAnimator.ofPropertyValuesHolder(handImage, propertyValYHolder,
                propertyValXHolder);
        yxAnimator.setDuration(500L);

        // Ends half a hand width past the previous leg; 342 + 120 / 2 = 402 for a 120 px hand.
        final ObjectAnimator horAnimator = ObjectAnimator.ofFloat(handImage, "translationX",
                moveHandX + handWidth / 2);
        horAnimator.setDuration(800L);
        horAnimator.setInterpolator(new DecelerateInterpolator());
        horAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if(animating.get()){
                    return;
                }

                // Once a third of the 800 ms slide has played, (int) 266.67 = 266 ms, the switch
                // is checked a single time. animating blocks repeats until the slide ends.
                float xPlayTime = horAnimator.getCurrentPlayTime();
                int flipTime = (int) (800 / 3f);
                if (xPlayTime >= flipTime) {
                    animating.set(true);
                    switchView.setChecked(true);
                }
            }
        });
        horAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet = new AnimatorSet();
        // The legs run back to back, about 1.8 s per loop: 500 ms rise, 500 ms move, 800 ms slide.
        animatorSet.playSequentially(animator, yxAnimator, horAnimator);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Per-run flag, so the end callback that follows a cancel does not restart the set.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Undoes the loop before the next run: the hand returns to its layout position,
                // the switch turns off, and the content scrolls up by overlay1's height.
                handImage.setTranslationX(0);
                handImage.setTranslationY(0);
                overlay2Layout.setSelected(false);
                switchView.setChecked(false);
                int height = overlay1Image.getHeight();
                scrollView.scrollBy(0, -height);

                animating.set(false);//使动画再次执行。

                // AnimatorSet.cancel delivers onAnimationCancel before onAnimationEnd, so release
                // stops the loop here while the reset above still runs.
                if (!cancelled) {
                    animatorSet.start();
                }

                super.onAnimationEnd(animation);
            }
        });
    }

    @Override
    int getLayoutRes() {
        return R.layout.permission_flow_helper_overlay_layout;
    }

    @Override
    public void release() {
        // animatorSet stays null if startAnimation has not run or returned early.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (handImage != null) {
            handImage.clearAnimation();
        }
        animating.set(false);
    }

    /**
     * 判断设备屏幕密度是否为 dpi = 160（即 dp:px = 1:1）。
     */
    private static boolean isDensity160() {
        return deviceDensity == 160;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dp2px(Context context, float dpValue, boolean withOffset) {
        // Normally dp times display density, rounded by adding 0.5 then truncating; 16 dp at
        // density 3.0 gives 48. With withOffset on a 160 dpi device, it scales by screen size
        // instead: 2 for xlarge, 1.5 for large, otherwise 1.
        float scale = context.getResources().getDisplayMetrics().density;
        if (withOffset && isDensity160()) {
            float factor = 1f;
            final int screenLayout = context.getResources().getConfiguration().screenLayout;
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 4) {
                factor = 2.0f;
            } else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3) {
                factor = 1.5f;
            }
            return (int) (dpValue * factor + 0.5f);
        } else {
            return (int) (dpValue * scale + 0.5f);
        }
    }

}
