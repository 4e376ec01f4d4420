/*
 * Static helpers that animate a view's scale, alpha or translation and then call an optional
 * AnimationEndListener. popIn and popOut use AnimatorSets with a small 1.04 overshoot step. The
 * fade helpers and translate helpers share the view's own ViewPropertyAnimator: a translate call
 * places the view at once, and a fade call animates it back to 0 or out to a target.
 */
package material.com.floating_window.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtils {
    public static void popIn(final View view, final AnimationEndListener listener) {
        // Alpha starts at 0 so the view does not flash at full opacity before the first frame.
        view.setAlpha(0);
        ObjectAnimator bounce1StartAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.04f).setDuration(200);
        ObjectAnimator bounce1StopAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1.04f).setDuration(200);
        ObjectAnimator bounce1AlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(200);
        ObjectAnimator bounce2StartAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.04f, 1).setDuration(50);
        ObjectAnimator bounce2StopAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.04f, 1).setDuration(50);
        AnimatorSet popInSet = new AnimatorSet();
        // The builder anchors on the first animator. The scaleX, scaleY and alpha growth to 1.04
        // run together for 200ms, then both settle animators run together for 50ms, 250ms in all.
        popInSet.play(bounce1StartAnimator).with(bounce1StopAnimator).with(bounce1AlphaAnimator)
                .before(bounce2StartAnimator).before(bounce2StopAnimator);
        // Set on the AnimatorSet, so this interpolator applies to every child animator.
        popInSet.setInterpolator(new DecelerateInterpolator());
        popInSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Forces the exact end state. An AnimatorSet also calls onAnimationEnd after a
                // cancel, so a cut-short pop-in still ends fully visible.
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
                if (listener != null) {
                    listener.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        popInSet.start();
    }

    public static void popOut(final View view, final AnimationEndListener listener) {
        ObjectAnimator bounce1StartAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.04f).setDuration(50);
        ObjectAnimator bounce1StopAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.04f).setDuration(50);
        ObjectAnimator hideStartAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.04f, 0).setDuration(200);
        ObjectAnimator hideStopAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.04f, 0).setDuration(200);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(200);
        AnimatorSet popOutSet = new AnimatorSet();
        // The view swells to 1.04 over 50ms; then alpha and both scales fall to 0 together over
        // 200ms.
        popOutSet.play(bounce1StartAnimator).with(bounce1StopAnimator)
                .before(alphaAnimator).before(hideStartAnimator).before(hideStopAnimator);
        popOutSet.setInterpolator(new AccelerateInterpolator());
        popOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // No reset here, unlike popIn, so the view is left at scale 0 and alpha 0.
                if (listener != null) {
                    listener.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        popOutSet.start();
    }

    public static void translateX(View view, int x) {
        // A zero duration moves the view at once. Clearing the listener matters because the view's
        // animator keeps the last listener from a fade call, which would otherwise fire again.
        view.animate().translationX(x).setListener(null).setDuration(0).start();
    }

    public static void translateY(View view, int y) {
        view.animate().translationY(y).setListener(null).setDuration(0).start();
    }

    /**
     * Animates back to translationX 0 and full alpha, so callers first offset the view (for
     * example with translateX and alpha 0); the overshoot tension of 1.04 slightly passes 0 before
     * settling.
     */
    public static void fadeInFromX(View view, int duration, final AnimationEndListener listener) {
        view.animate().alpha(1).translationX(0).setDuration(duration).setInterpolator(new OvershootInterpolator(1.04f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public static void fadeInFromY(View view, int duration, final AnimationEndListener listener) {
        view.animate().alpha(1).translationY(0).setDuration(duration).setInterpolator(new OvershootInterpolator(1.04f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * The opposite of fadeInFromX: the view fades to alpha 0 while moving to x, and stays there
     * until moved again.
     */
    public static void fadeOutToX(View view, int x, int duration, final AnimationEndListener listener) {
        view.animate().alpha(0).translationX(x).setDuration(duration).setInterpolator(new OvershootInterpolator(1.04f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public static void fadeOutToY(View view, int y, int duration, final AnimationEndListener listener) {
        view.animate().alpha(0).translationY(y).setDuration(duration).setInterpolator(new OvershootInterpolator(1.04f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Called once the animation started by one of these helpers ends.
     */
    public interface AnimationEndListener {
        void animateEnd();
    }
}
