/*
 * Plays a Lottie guide split at 73 percent of its progress, moved forward by taps on the layout or
 * the back key, and closed with a 300 ms delayed finish. Each playStep call is posted to the
 * handler. It sets the assets, picks the range for the current step, plays, and swaps all animator
 * listeners for one that closes the guide on an end seen at step 1. Any advance past step 1 closes
 * the guide directly, without waiting for an animation end.
 */
package com.oz.permission.animation;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.util.AnimationUtil;
import com.oz.permission.R;
import com.oz.permission.activity.AbsPermissionActivity;
import com.oz.permission.model.PermissionFlowItem;

public class MainPermissionGuideThreeActivity extends AbsPermissionActivity {


  private RelativeLayout guideLayout;
  private LottieAnimationView animationView;

  private Handler handler = new Handler();

  /**
   * Counts advances: 0 until the first tap or back press, and never reset.
   */
  private int step = 0;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_permission_three_guide_layout);

    // The launch intent must carry this item. When showAnim is false, the activity reports and
    // finishes before any view is bound.
    PermissionFlowItem item = getIntent().getParcelableExtra("permission_not_anim");
    if (!item.showAnim) {
      reportFlow(400, 1);
      finishOnce();
      return;
    }

    initViews();

    // Runs after onCreate returns. If the fade-in or first play throws, the layout is hidden and
    // the activity finishes.
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          guideLayout.setAlpha(1f);
          AnimationUtil.fadeIn(guideLayout);
          playStep();
        } catch (Exception e) {
          guideLayout.setAlpha(0);
          finishOnce();
          e.printStackTrace();
        }
      }
    });
  }


  private void initViews() {
    guideLayout = findViewById(R.id.ry_main_permission_three_guide);
    animationView = findViewById(R.id.lv_main_permission_three_guide_view);

    // Only the click listener is bound here; playStep supplies the assets and the animator
    // listener.
    guideLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        advanceStep();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back advances like a tap, then calls onBackKey. Returning true keeps the default back
    // handling from running.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      advanceStep();
      onBackKey();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }


  /**
   * Returns null for a null context. NEW_TASK allows starting from a non-activity context, and
   * EXCLUDE_FROM_RECENTS hides the guide from recents. Callers must add the permission_not_anim
   * item.
   */
  public static Intent createIntent(Context context) {
    if (context == null) {
      return null;
    }
    Intent intent = new Intent(context, MainPermissionGuideThreeActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    return intent;
  }

  private void advanceStep() {
    // Example: the first tap gives step 1 and plays 0.73 to 1, whose end closes the guide. A
    // second tap first gives step 2 and closes at once.
    step++;
    playStep();
  }


  // Step 0 plays the first segment, step 1 the rest; any further step closes the guide.
  private void playStep() {
    handler.post(new Runnable() {
      @Override
      public void run() {

        animationView.setImageAssetsFolder("images_permission_guide_three/");
        animationView.setAnimation("main_permission_guide_three.json");
        animationView.playAnimation();
        switch (step) {
          case 0: {
            animationView.setMinAndMaxProgress(0f, 0.73f);
            break;
          }
          case 1: {
            // At step 1 the play started just above is cancelled, so the range can move to 0.73–1
            // before the final playAnimation.
            animationView.cancelAnimation();
            animationView.setMinAndMaxProgress(0.73f, 1f);

            break;
          }
          default:
            break;
        }
        // Every advance past step 1 reaches this branch. Each one reports the flow and posts its
        // own 300 ms finish.
        if (step > 1) {

          reportFlow(400, 1);
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              guideLayout.setAlpha(0f);
              finishOnce();
            }
          }, 300);

        }
        animationView.playAnimation();
        // Clearing the listeners first means only one end listener is attached, however many times
        // playStep has run.
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // An end seen at step 0 is ignored, so the guide stays up until the user taps or
            // presses back.
            if (step == 1) {
              reportFlow(400, 1);
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                  guideLayout.setAlpha(0f);
                  finishOnce();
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
}
