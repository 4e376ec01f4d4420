/*
 * Floating toast view that inflates a text-and-icon layout and carries its own
 * WindowManager.LayoutParams for an overlay window at the top centre of the screen. Every
 * constructor calls initView, so the children and params exist before setText or getLayoutParams
 * is used.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.permission.device.WindowUtils;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;

public class ToastView extends FrameLayout {
    WindowManager.LayoutParams layoutParams;

    TextView textView;
    ImageView imageView;
    private LinearLayout toastLayout;
    private boolean initialized = false;

    public ToastView(@NonNull Context context) {
        super(context);

        initView();


    }
    public ToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();

    }

    public ToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }



    public void initView() {
        if (initialized) {
            return;
        }

        initialized=true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_toast, null);
        toastLayout = view.findViewById(R.id.toast_view_ll);
        textView = view.findViewById(R.id.text_view);
        imageView = view.findViewById(R.id.image_view);
        addView(view);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so key input and touches outside the toast keep going
        // to whatever lies beneath. FLAG_LAYOUT_IN_SCREEN positions it against the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window type comes from WindowUtils. RGBA_8888 keeps transparent areas of the layout
        // see-through.
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP |Gravity.CENTER_HORIZONTAL;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(SpannableStringBuilder builder) {
        textView.setText(builder);
    }

    /**
     * Returns the overlay window params rather than the view's layout params, ready for
     * WindowManager.addView or updateViewLayout.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {

        return this.layoutParams;
    }

    /**
     * The measured height exists only after layout. Before that, or while the layout is zero high,
     * the method returns 90dp converted to pixels.
     */
    public int getToastViewHeight(){
        if(toastLayout!=null&&toastLayout.getHeight()>0){
            return toastLayout.getHeight();
        }


        return DensityUtil.dp2px(getContext(),90);//默认值
    }


}
