/*
 * Provides a crosshair settings panel for an overlay window, with eleven skin previews, a color
 * picker and a size bar. init() inflates the layout once, restores the size and color from
 * AppPrefs, and only then attaches the picker and bar listeners. Each change through the picker or
 * the bar is first written to AppPrefs and then reported through
 * CrosshairListener.onCrosshairChanged(), which carries no values. A color change also re-tints
 * all eleven previews. The close button forwards to a listener that can only be set after init(),
 * and getLayoutParams() returns centered wrap-content params for the caller's WindowManager.
 */
package material.com.floating_window.component.setting_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.oz.config.AppPrefs;
import com.oz.permission.device.WindowUtils;

import material.com.floating_window.R;
import material.com.floating_window.component.ColorPickerView;
import material.com.floating_window.util.ResourceUtils;

public class SettingView extends FrameLayout {

    /**
     * These are the previews for skins 1 to 11, and applySkinColor re-tints them together.
     */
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
    /**
     * Made visible on any color or size change.
     */
    ImageView selectedIndicator;
    /**
     * Called after each saved change; while it is null, changes are only saved.
     */
    private CrosshairListener crosshairListener;
    private Context context;
    WindowManager.LayoutParams layoutParams;
    private View.OnClickListener closeListener;
    ColorPickerView.OnColorPickerListener colorPickerListener =
            new ColorPickerView.OnColorPickerListener() {
                @Override
                public void onColorChanged(ColorPickerView picker, int color) {
                    picker.setIndicatorEnabled(true);
                    // A color pick sets the point type preference to "game". The coordinates and
                    // the color are saved after that, and the listener is called last, so every
                    // value is already stored when it runs.
                    AppPrefs.setCrosshairPointType("game");
                    Log.e("lanemorrow","++++++++++++=color is:"+color+",point_x is:"+picker.getPointX()+",point_y is:"+picker.getPointY());
                    selectedIndicator.setVisibility(VISIBLE);
                    picker.setIndicatorColor(color);
                    selectedColor = color;
                    // All eleven previews are re-tinted with the new color.
                    applySkinColor(ResourceUtils.toColorStateList(selectedColor));
                    AppPrefs.setCrosshairPointX(picker.getPointX());
                    AppPrefs.setCrosshairPointY(picker.getPointY());
                    AppPrefs.setCrosshairColor(selectedColor);
                    if (crosshairListener != null) {
                        crosshairListener.onCrosshairChanged();
                    }
                }

                @Override
                public void onStartTracking(ColorPickerView picker) {
                }

                @Override
                public void onStopTracking(ColorPickerView picker) {
                }
            };
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked, so any setProgress made after init() also saves a size and
            // notifies the listener.
            selectedIndicator.setVisibility(VISIBLE);
            selectedSize = progress;
            // A progress of 0 is saved as 1, so dragging to 0 stores size 1 while dragging to 5
            // stores 5.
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
    /**
     * The last chosen color; it stays 0 until one is picked or restored.
     */
    private int selectedColor;
    /**
     * The last chosen size; it is at least 1 once init() or the bar has set it.
     */
    private int selectedSize;
    /**
     * Guards init() so that the layout is not inflated and added twice.
     */
    private boolean isInitialized = false;
    /**
     * Used when the stored size is 0, which is read as having no saved size.
     */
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



    /**
     * Builds the panel once: the skin previews, the color picker and the size bar, each change
     * saved to AppPrefs by the listeners above.
     */
    public void init() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_crosshair_setting, null);
        contentView = view.findViewById(R.id.setting_content);
        closeButton = view.findViewById(R.id.setting_close);
        selectedIndicator = view.findViewById(R.id.setting_selected_indicator);
        skin1View = view.findViewById(R.id.setting_skin_1);
        skin2View = view.findViewById(R.id.setting_skin_2);
        skin3View = view.findViewById(R.id.setting_skin_3);
        skin4View = view.findViewById(R.id.setting_skin_4);
        skin5View = view.findViewById(R.id.setting_skin_5);
        skin6View = view.findViewById(R.id.setting_skin_6);
        skin7View = view.findViewById(R.id.setting_skin_7);
        skin8View = view.findViewById(R.id.setting_skin_8);
        skin9View = view.findViewById(R.id.setting_skin_9);
        skin10View = view.findViewById(R.id.setting_skin_10);
        skin11View = view.findViewById(R.id.setting_skin_11);
        ColorPickerView colorPicker = view.findViewById(R.id.setting_color_picker);
        colorPicker.setOnColorPickerChangeListener(colorPickerListener);
        SeekBar sizeBar = view.findViewById(R.id.setting_size_bar);
        // The saved values are shown before the listeners are set, so showing them saves nothing.
        selectedSize = AppPrefs.getCrosshairSize() == 0 ? defaultSize : AppPrefs.getCrosshairSize();
        sizeBar.setProgress(selectedSize);
        sizeBar.setOnSeekBarChangeListener(seekBarListener);
        selectedColor = AppPrefs.getCrosshairColor();
        // A stored color of 0 counts as no saved color, and the previews keep the layout's own
        // images.
        if (selectedColor != 0) {
            applySkinColor(ResourceUtils.toColorStateList(selectedColor));
        }
        // closeListener is read at click time, so setOnCloseListener can be called at any point
        // after init().
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        addView(view);
        // These params are centered and sized to the content, and getLayoutParams() returns them.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Touches outside the panel go to the windows behind it, and the panel never takes key
        // focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Fetches each skin drawable fresh and tints it with the given colors; this runs on every
     * color change, so eleven drawables are loaded each time.
     */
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
        // closeButton and contentView are set only by init(), so calling this before init() throws
        // a RuntimeException.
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

    /**
     * By the time this is called, the new size or color has already been saved to AppPrefs.
     */
    public interface CrosshairListener {
        void onCrosshairChanged();
    }
}
