/*
 * Plays a three-part Lottie guide over the screen and records that it has been seen. onCreate
 * binds the views, fades the overlay in at 1250 ms and starts step 0 at 1500 ms. Each tap on the
 * overlay or press of back raises guideStep and replays the animation limited to that step's
 * progress range. Step 2 fades the overlay out, and the "key_main_first_guide" flag is saved
 * through AnimPrefs when its animation ends or on a further tap; the activity then closes after
 * 300 ms. All delayed work goes through one Handler.
 */
package com.garsario.animation.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.R;
import com.garsario.animation.util.AnimPrefs;
import com.garsario.animation.util.AnimationUtil;

public class MainGuideActivity extends Activity {
    /**
     * Created with the activity on its thread, so every posted runnable touches the views on that
     * thread.
     */
    private Handler handler = new Handler();
    private RelativeLayout guideLayout;
    private LottieAnimationView guideView;

    /**
     * 0, 1 and 2 each choose a segment of the animation; any value above 2 ends the guide.
     */
    private int guideStep;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide_layout);
        guideStep = 0;
        bindViews();

        // If setting up the first step throws, the activity closes at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    playGuideStep();
                } catch (Exception e) {
                    AnimationUtil.closeActivity(MainGuideActivity.this);
                    e.printStackTrace();
                }
            }
        }, 1500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Full view alpha is set first because the fade-in's 0 to 0.6 range is applied on
                // top of the view's own alpha, so the overlay ends at 0.6.
                guideLayout.setAlpha(1.0f);
                AnimationUtil.fadeIn(guideLayout);
            }
        }, 1250);
    }


    private void bindViews() {
        guideLayout = findViewById(R.id.main_ry_lottie_guide);
        guideView = findViewById(R.id.main_lottie_guide_view);

        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and advances the guide like a tap; it only closes the guide by stepping
        // past the last part.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            nextStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void nextStep() {
        guideStep ++;
        playGuideStep();
    }

    private void playGuideStep() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                guideView.loop(true);
                guideView.setImageAssetsFolder("images_main_guide/");
                guideView.setAnimation("main_lottie_guide.json");
                // A listener is added on every call, so the ones from earlier steps are removed
                // first, or each would fire again.
                guideView.removeAllAnimatorListeners();

                // each step plays its own part of the animation's progress
                switch (guideStep) {
                    case 0:
                        // Example: at step 0 only 0 to 43.6% of the animation plays, looping; the
                        // next tap plays 43.6% to 90%, and the one after that plays the last 10%.
                        guideView.setMinAndMaxProgress(0, 0.436f);
                        break;
                    case 1:
                        // Stops the segment still looping from the previous step before the range
                        // changes.
                        guideView.cancelAnimation();
                        guideView.setMinAndMaxProgress(0.436f, 0.900f);
                        break;
                    case 2:
                        guideView.cancelAnimation();
                        guideView.setMinAndMaxProgress(0.900f, 1.0f);
                        // The overlay starts its 500 ms fade 250 ms into the last segment.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimationUtil.fadeOut(guideLayout);
                            }
                        }, 250);
                        break;
                }

                // Reached by a tap or back after step 2, where no case above matches; the flag is
                // saved and the activity closes after 300 ms.
                if(guideStep > 2) {
                    AnimPrefs.putBoolean(MainGuideActivity.this, "key_main_first_guide", true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimationUtil.closeActivity(MainGuideActivity.this);
                        }
                    }, 300);
                }

                guideView.playAnimation();

                guideView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the last segment closes the guide when it ends; earlier segments
                        // wait for input.
                        if(guideStep == 2) {
                            AnimPrefs.putBoolean(MainGuideActivity.this, "key_main_first_guide", true);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AnimationUtil.closeActivity(MainGuideActivity.this);
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    /**
     * Does nothing for a null activity; both transitions are turned off so the guide appears at
     * once.
     */
    public static void start(Activity activity) {
        if(activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public void finish() {
        // Turns off the exit animation on every finish, including the ones from
        // AnimationUtil.closeActivity.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
