package material.com.floating_window.component.setting_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.oz.config.AppPrefs;

import material.com.floating_window.R;
import material.com.floating_window.component.ColorPickerView;
import material.com.floating_window.util.ResourceUtils;

public class SettingView extends FrameLayout {

    ImageView skin1View;
    ImageView skin2View;
    ImageView skin3View;
    ImageView skin4View;
    ImageView skin5View;
    ImageView skin6View;
    ImageView skin7View;
    ImageView skin8View;
    ImageView skin9View;
    ImageView skin10View;
    ImageView skin11View;
    ImageView closeButton;
    View contentView;
    ImageView selectedIndicator;
    private CrosshairListener crosshairListener;
    private Context context;
    WindowManager.LayoutParams layoutParams;
    private View.OnClickListener closeListener;
    ColorPickerView.OnColorPickerChangeListener colorPickerListener =
            new ColorPickerView.OnColorPickerChangeListener() {
                @Override
                public void onColorChanged(ColorPickerView picker, int color) {
                    picker.setmIndicatorEnable(true);
                    AppPrefs.setCrosshairPointType("game");
                    Log.e("lanemorrow","++++++++++++=color is:"+color+",point_x is:"+picker.getPoint_x()+",point_y is:"+picker.getPoint_y());
                    selectedIndicator.setVisibility(VISIBLE);
                    picker.setIndicatorColor(color);
                    selectedColor = color;
                    applySkinColor(ResourceUtils.toColorStateList(selectedColor));
                    AppPrefs.setCrosshairPointX(picker.getPoint_x());
                    AppPrefs.setCrosshairPointY(picker.getPoint_y());
                    AppPrefs.setCrosshairColor(selectedColor);
                    if (crosshairListener != null) {
                        crosshairListener.onCrosshairChanged();
                    }
                }

                @Override
                public void onStartTrackingTouch(ColorPickerView picker) {
                }

                @Override
                public void onStopTrackingTouch(ColorPickerView picker) {
                }
            };
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            selectedIndicator.setVisibility(VISIBLE);
            selectedSize = progress;
            if (selectedSize == 0) {
                selectedSize = 1;
            }
            AppPrefs.setCrosshairSize(selectedSize);
            if (crosshairListener != null) {
                crosshairListener.onCrosshairChanged();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private boolean isShown = false;
    private boolean isAttached = false;
    private int selectedColor;
    private int selectedSize;
    private boolean isInitialized = false;
    private int defaultSize = 1;
    private static final String TAG = "SettingView";

    public SettingView(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }



    private void applySkinColor(ColorStateList colorStateList) {
        skin1View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_1),
                colorStateList));
        skin2View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_2),
                colorStateList));
        skin3View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_3),
                colorStateList));
        skin4View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_4),
                colorStateList));
        skin5View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_5),
                colorStateList));
        skin6View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_6),
                colorStateList));
        skin7View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_7),
                colorStateList));
        skin8View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_8),
                colorStateList));
        skin9View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_9),
                colorStateList));
        skin10View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_10),
                colorStateList));
        skin11View.setImageDrawable(ResourceUtils.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.crosshair_skin_11),
                colorStateList));
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        if (closeButton == null || contentView == null) {
            throw new RuntimeException("Please init first");
        }
        closeListener = listener;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setCrosshairListener(CrosshairListener listener) {
        this.crosshairListener = listener;
    }

    public interface CrosshairListener {
        void onCrosshairChanged();
    }
}
