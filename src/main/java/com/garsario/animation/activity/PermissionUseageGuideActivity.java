/*
 * Shows the usage-permission Lottie guide and closes on a lifted or cancelled touch, on back, or
 * by itself after 4050 ms. onCreate binds the views, makes the style layout visible and starts the
 * animation through AnimationUtil.showLottieGuide, which plays it 500 ms later. A failure during
 * setup closes the activity at once.
 */
package com.garsario.animation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.R;
import com.garsario.animation.util.AnimationUtil;

public class PermissionUseageGuideActivity extends Activity {

    private RelativeLayout styleLayout;
    private LottieAnimationView lottieView;
    private RelativeLayout contentLayout;
    /**
     * Runs the timed close on the thread that created the activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_useage_guide_layout);

        try {
            bindViews();
            showGuide();
            // Example: the animation starts at about 500 ms, so it has about 3550 ms on screen
            // before this close runs. It is scheduled only if binding and showing did not throw.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtil.closeActivity(PermissionUseageGuideActivity.this);
                }
            }, 4050);
        } catch (Exception e)  {
            AnimationUtil.closeActivity(this);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling a touch closes the activity early; the event still reaches the
        // default handler.
        if(action ==MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            AnimationUtil.closeActivity(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AnimationUtil.closeActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void bindViews() {
        styleLayout = findViewById(R.id.ry_permission_lottie_guide_style_useage);
        contentLayout = findViewById(R.id.ry_permission_lottie_guide_useage);
        lottieView = findViewById(R.id.lottie_guide_view_useage);
    }

    /**
     * Only builds the intent; the new-task flag lets a context that is not an activity start it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionUseageGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }


    private void showGuide() {
        styleLayout.setVisibility(View.VISIBLE);
        AnimationUtil.showLottieGuide("images_permission_useage/", contentLayout, lottieView, "permission_lottie_guide_useage.json");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
