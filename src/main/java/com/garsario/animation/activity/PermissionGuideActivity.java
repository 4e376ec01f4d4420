/*
 * Shows one of four Lottie permission guides, chosen by the device checks in AnimationUtil, and
 * closes on the first lifted or cancelled touch, or on back. onCreate binds the views of all four
 * style layouts, then chooseStyle shows one of them and hides the other three. Each style has its
 * own assets folder and animation file, played 500 ms later through AnimationUtil.showLottieGuide.
 * Styles 1 and 3 also set their text from string resources according to the device. If binding or
 * choosing throws, the activity closes.
 */
package com.garsario.animation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.R;
import com.garsario.animation.util.AnimationUtil;

import material.com.base.util.DeviceUtil;

public class PermissionGuideActivity extends Activity {

    /**
     * Root layouts of the four styles; each showStyle method leaves exactly one of them visible.
     */
    private RelativeLayout style1Layout;
    private RelativeLayout style2Layout;
    private RelativeLayout style3Layout;
    private RelativeLayout style4Layout;
    private TextView message1View;
    private TextView title3View, message3View;
    private LottieAnimationView lottieView1, lottieView2, lottieView3, lottieView4;
    private RelativeLayout guideLayout1, guideLayout2, guideLayout3, guideLayout4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Placed before super.onCreate so the activity opens without an enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide_layout);

        try {
            bindViews();
            chooseStyle();
        } catch (Exception e) {
            AnimationUtil.closeActivity(this);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Closes when the touch is lifted or cancelled, not when it is pressed.
        if(action ==MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            AnimationUtil.closeActivity(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and closes the activity.
            AnimationUtil.closeActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Views for every style are looked up, even though only one style is shown, so chooseStyle may
     * pick any of them.
     */
    private void bindViews() {
        style1Layout = findViewById(R.id.ry_permission_lottie_guide_style_1);
        message1View = findViewById(R.id.tv_guide_comment_1);
        style2Layout = findViewById(R.id.ry_permission_lottie_guide_style_2);
        style3Layout = findViewById(R.id.ry_permission_lottie_guide_style_3);
        title3View = findViewById(R.id.tv_guide_title_3);
        message3View = findViewById(R.id.tv_guide_comment_3);
        guideLayout1 = findViewById(R.id.ry_permission_lottie_guide_1);
        guideLayout2 = findViewById(R.id.ry_permission_lottie_guide_2);
        guideLayout3 = findViewById(R.id.ry_permission_lottie_guide_3);
        lottieView1 = findViewById(R.id.lottie_guide_view_1);
        lottieView2 = findViewById(R.id.lottie_guide_view_2);
        lottieView3 = findViewById(R.id.lottie_guide_view_3);

        style4Layout = findViewById(R.id.ry_permission_lottie_guide_style_4);
        guideLayout4 = findViewById(R.id.ry_permission_lottie_guide_4);
        lottieView4 = findViewById(R.id.lottie_guide_view_4);
    }


    private void chooseStyle() {

        // The order sets the priority: a device that passes several checks gets the first match,
        // and a device that passes none gets style 1. Example: a device passing both the second
        // and the fourth check shows style 2.
        if(AnimationUtil.isSecondStyleRequired()) {
            showStyle2();
        } else if(AnimationUtil.isThirdStyleRequired()) {
            showStyle3();
        } else if (AnimationUtil.isFourthStyleRequired()) {
            showStyle4();
        } else {
            showStyle1();
        }
    }


    /**
     * The new-task flag lets a context that is not an activity start it, and exclude-from-recents
     * keeps it out of the recent apps list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }


    /**
     * Each showStyle method hides the other three layouts before showing its own, so the result
     * does not depend on the layouts' starting visibility.
     */
    private void showStyle1(){
        style2Layout.setVisibility(View.GONE);
        style3Layout.setVisibility(View.GONE);
        style4Layout.setVisibility(View.GONE);
        style1Layout.setVisibility(View.VISIBLE);

        // Devices in either first-message group get message 1; every other device that reaches
        // style 1 gets message 2.
        if(AnimationUtil.isFirstStyleRequired()) {
            message1View.setText(getResources().getString(R.string.permission_guide_message_1));
        } else {
            message1View.setText(getResources().getString(R.string.permission_guide_message_2));
        }
        AnimationUtil.showLottieGuide("images_permission_first/", guideLayout1, lottieView1, "permission_lottie_guide_first.json");
    }

    private void showStyle2() {
        style1Layout.setVisibility(View.GONE);
        style3Layout.setVisibility(View.GONE);
        style4Layout.setVisibility(View.GONE);
        style2Layout.setVisibility(View.VISIBLE);
        AnimationUtil.showLottieGuide("images_permission_second/", guideLayout2, lottieView2, "permission_lottie_guide_second.json");
    }

    private void showStyle3() {
        style1Layout.setVisibility(View.GONE);
        style2Layout.setVisibility(View.GONE);
        style3Layout.setVisibility(View.VISIBLE);
        style4Layout.setVisibility(View.GONE);

        // chooseStyle reaches this only when one of these two checks passed; if both are true, the
        // title-two text is used.
        if(DeviceUtil.isTitleTwoGuideDevice()) {
            title3View.setText(getResources().getString(R.string.permission_guide_title_2));
            message3View.setText(getResources().getString(R.string.permission_guide_message_4));
        } else if (DeviceUtil.isTitleThreeGuideDevice()) {
            title3View.setText(getResources().getString(R.string.permission_guide_title_3));
            message3View.setText(getResources().getString(R.string.permission_guide_message_5));
        }
        AnimationUtil.showLottieGuide("images_permission_three/", guideLayout3, lottieView3, "permission_lottie_guide_three.json");
    }


    private void showStyle4() {
        style1Layout.setVisibility(View.GONE);
        style2Layout.setVisibility(View.GONE);
        style3Layout.setVisibility(View.GONE);
        style4Layout.setVisibility(View.VISIBLE);
        AnimationUtil.showLottieGuide("images_permission_four/", guideLayout4, lottieView4, "permission_lottie_guide_four.json");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


}
