/*
 * Shows a full-screen overlay whose top bar holds four image buttons, two side arrows and the bar
 * itself, and each forwards its clicks to one TopSettingListener. Each button ID is looked up both
 * in the whole layout and inside the right-side content, and a click listener is set on both
 * results. initGestureDetector() must run once before the view is used: it sets the touch slop,
 * inflates the layout, builds match-parent window params, shifts the bar on notched devices, and
 * shows the guide on the first run for each orientation. dismiss() reports the same callback as a
 * tap on the bar.
 */
package material.com.floating_window.component.top_setting_view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oz.permission.device.WindowUtils;

import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtil;
import material.com.floating_window.R;
import material.com.floating_window.component.BaseTopGestureView;
import material.com.floating_window.util.PreferenceUtils;

public class TopSettingView extends BaseTopGestureView {

    WindowManager.LayoutParams layoutParams;
    TopSettingListener listener;
    private RelativeLayout topView;
    private LinearLayout guideTopView;
    private LinearLayout guideBottomView;
    private LinearLayout topLeftLayout;
    private LinearLayout topRightLayout;
    private View rightSettingContent;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView forthImage;
    private ImageView topLeftArrow;
    private ImageView topRightArrow;
    private ImageView rightFirstImage;
    private ImageView rightSecondImage;
    private ImageView rightThirdImage;
    private ImageView rightForthImage;
    private boolean initialized = false;
    private boolean showGuide;
    private int defaultOffset = 10;
    private static final String TAG = "TopSettingView";

    public TopSettingView(@NonNull Context context) {
        super(context);
    }

    public TopSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initGestureDetector() {
        if (initialized) {
            return;
        }
        initialized = true;
        // touchSlop is inherited from BaseTopGestureView and gets the system's scaled slop for
        // this context here.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_top_setting, null);
        rightSettingContent = view.findViewById(R.id.right_setting_content);
        guideTopView = view.findViewById(R.id.view_top_content_guide);
        guideBottomView = view.findViewById(R.id.view_bottom_content_guide);
        topLeftLayout = view.findViewById(R.id.view_top_left_layout);
        topRightLayout = view.findViewById(R.id.view_top_right_layout);
        firstImage = view.findViewById(R.id.first_image_view);
        // The same ID is looked up again inside rightSettingContent to reach the right-side copy
        // of the button.
        rightFirstImage = rightSettingContent.findViewById(R.id.first_image_view);
        secondImage = view.findViewById(R.id.second_image_view);
        rightSecondImage = rightSettingContent.findViewById(R.id.second_image_view);
        thirdImage = view.findViewById(R.id.third_image_view);
        rightThirdImage = rightSettingContent.findViewById(R.id.third_image_view);
        forthImage = view.findViewById(R.id.forth_image_view);
        rightForthImage = rightSettingContent.findViewById(R.id.forth_image_view);
        topLeftArrow = view.findViewById(R.id.top_left_arrow);
        topRightArrow = view.findViewById(R.id.top_right_arrow);
        // Every click lambda reads listener at click time, so setTopSettingListener may run after
        // this method.
        view.findViewById(R.id.first_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFirstImageClick();
            }
        });
        rightSettingContent.findViewById(R.id.first_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFirstImageClick();
            }
        });
        view.findViewById(R.id.second_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSecondImageClick();
            }
        });
        rightSettingContent.findViewById(R.id.second_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSecondImageClick();
            }
        });
        view.findViewById(R.id.third_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onThirdImageClick();
            }
        });
        rightSettingContent.findViewById(R.id.third_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onThirdImageClick();
            }
        });
        view.findViewById(R.id.forth_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onForthImageClick();
            }
        });
        rightSettingContent.findViewById(R.id.forth_image_view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onForthImageClick();
            }
        });
        topLeftArrow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopLeftArrowClick();
            }
        });
        topRightArrow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopRightArrowClick();
            }
        });
        topView = view.findViewById(R.id.top_view);
        // A tap on the bar and a call to dismiss() both end in onTopViewClick.
        topView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopViewClick();
            }
        });
        addView(view);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP;
        // On notched devices the bar gets a 33 dp left margin. The cast requires the bar's parent
        // params to be FrameLayout.LayoutParams.
        if (DeviceUtil.hasNotch()) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) topView.getLayoutParams();
            params.setMargins(DensityUtil.dp2px(getContext(), 33.0F), 0, 0, 0);
            topView.setLayoutParams(params);
        }
        // The guide is shown only once per screen orientation
        showGuide = PreferenceUtils.getBooleanWithDefault(getContext(),
                "top_setting_guide" + getContext().getResources().getConfiguration().orientation,
                true);
        // The key ends with the orientation value, so each orientation has its own flag, and the
        // default of true means the guide has not been shown yet. The flag is cleared at once, so
        // the guide stays hidden for views built later even if this one is never displayed.
        if (showGuide) {
            setGuideVisibility(VISIBLE);
            PreferenceUtils.saveBoolean(getContext(),
                    "top_setting_guide" + getContext().getResources().getConfiguration().orientation,
                    false);
        } else {
            setGuideVisibility(GONE);
        }
    }

    public void setTopSettingListener(TopSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getTopViewHeight() {
        // Uses the laid-out height when it is known; before layout the height is 0, so a fallback
        // of 90 dp is returned.
        if (topView != null && topView.getHeight() > 0) {
            return topView.getHeight();
        }
        return DensityUtil.dp2px(getContext(), 90.0F);
    }

    public void setGuideVisibility(int visibility) {
        // initGestureDetector() must have run first, because the guide views are null until then.
        guideTopView.setVisibility(visibility);
        guideBottomView.setVisibility(visibility);
    }

    public void setSideLayoutsVisibility(int left, int right) {
        // The first argument sets the left layout and the second the right; the controller passes
        // VISIBLE and GONE.
        topLeftLayout.setVisibility(left);
        topRightLayout.setVisibility(right);
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onTopViewClick();
        }
    }

    /**
     * The four image methods fire from either lookup of each button; the two arrow methods and
     * onTopViewClick each have a single source, with onTopViewClick also fired by dismiss().
     */
    public interface TopSettingListener {

        void onFirstImageClick();

        void onSecondImageClick();

        void onThirdImageClick();

        void onForthImageClick();

        void onTopLeftArrowClick();

        void onTopRightArrowClick();

        void onTopViewClick();
    }
}
