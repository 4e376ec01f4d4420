/*
 * Shows a full-screen Lottie guide from the "images_permission_addition/" assets and closes on the
 * first lifted or cancelled touch, or on back. onCreate binds three views and makes the style
 * layout visible. The animation starts 500 ms later through AnimationUtil.showLottieGuide. Any
 * exception during setup closes the activity.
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

public class PermissionAdditionalGuideActivity extends Activity {

    private RelativeLayout styleLayout;
    private LottieAnimationView lottieView;
    private RelativeLayout contentLayout;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so that no enter animation plays.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_additional_guide_layout);

        try {
            bindViews();
            showGuide();
        } catch (Exception e) {
            AnimationUtil.closeActivity(this);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Pressing down does not close the activity; lifting or cancelling the touch does, and the
        // event still goes to the default handler.
        if(action ==MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            AnimationUtil.closeActivity(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity and is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AnimationUtil.closeActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void bindViews() {
        styleLayout = findViewById(R.id.ry_permission_lottie_guide_style_additional);
        contentLayout = findViewById(R.id.ry_permission_lottie_guide_additional);
        lottieView = findViewById(R.id.lottie_guide_view_additional);
    }

    /**
     * Only builds the intent. The new-task flag lets a context that is not an activity start it,
     * and exclude-from-recents keeps it out of the recent apps list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionAdditionalGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }


    private void showGuide() {
        styleLayout.setVisibility(View.VISIBLE);
        AnimationUtil.showLottieGuide("images_permission_addition/", contentLayout, lottieView, "permission_lottie_guide_addition.json");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
