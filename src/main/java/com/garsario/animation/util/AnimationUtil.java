/*
 * Static helpers shared by the guide activities. They start a Lottie guide after a delay, close an
 * activity without a transition, map DeviceUtil checks to the four guide styles, and fade a layout
 * between transparent and 0.6 opacity.
 */
package com.garsario.animation.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import material.com.base.util.DeviceUtil;

public class AnimationUtil {

    /**
     * The image folder is set at once, but the animation is loaded and played 500 ms later through
     * the layout's message queue.
     */
    public static void showLottieGuide(final String imgFolder, RelativeLayout guideLayout, final LottieAnimationView lottieView, final String animFileName){
        lottieView.setImageAssetsFolder(imgFolder);
        guideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("AnimationUtil", "run: showLottieGuide");
                lottieView.setAnimation(animFileName);
                lottieView.playAnimation();
            }
        }, 500);
    }

    /**
     * Finishes the activity and turns off its exit transition; the result is always true.
     */
    public static boolean closeActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Only chooses the message text inside style 1; it does not select a style of its own.
     */
    public static boolean isFirstStyleRequired() {
        return DeviceUtil.isFirstMessagePrimaryDevice() || DeviceUtil.isFirstMessageSecondaryDevice();
    }

    public static boolean isSecondStyleRequired() {
        return DeviceUtil.isSecondGuideDevice();
    }

    /**
     * True for either title group; showStyle3 then picks the text using the same two checks.
     */
    public static boolean isThirdStyleRequired() {
        return DeviceUtil.isTitleTwoGuideDevice() || DeviceUtil.isTitleThreeGuideDevice();
    }

    public static boolean isFourthStyleRequired() {
        return DeviceUtil.isFourthGuideDevice();
    }




    public static void fadeIn(final RelativeLayout layout) {
        if(layout == null) {
            return;
        }
        // Ends at 0.6, not at full opacity. Fill-after keeps that alpha once the animation stops,
        // because the view's own alpha is not changed.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 0.6f);
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Made visible before the animation starts so that the fade is drawn.
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(fadeIn);
    }

    public static void fadeOut(final RelativeLayout layout) {
        if(layout == null) {
            return;
        }
        // Starts at 0.6 to match where fadeIn ends.
        AlphaAnimation fadeOut = new AlphaAnimation(0.6f, 0.0f);
        fadeOut.setFillAfter(true);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the fade, so the layout takes no space and gets no touches
                // once it is transparent.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(fadeOut);
    }
}
