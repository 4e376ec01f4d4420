/*
 * Draws a horizontal or vertical gradient bar with a round indicator, and reports the colour under
 * the indicator as the user drags along the bar. onLayout works out the padded edges, sizes the
 * bar and indicator in computeBounds, rebuilds the gradient through setColors, and reallocates
 * both off-screen bitmaps in createBitmaps. onDraw repaints those bitmaps only while their dirty
 * flags are set, then copies them onto the view. Touches move pointX/pointY, and updatePickedColor
 * samples the pixel under that point from the gradient bitmap. Saved state carries the point,
 * colours and bitmaps through view recreation.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import material.com.base.util.DisplayUtils;
import material.com.floating_window.R;

/**
 * 颜色选择器。
 */
public class ColorPickerView extends View {
    /**
     * indicatorRadius is never read from attributes; computeBounds derives it from the bar
     * thickness on every layout.
     */
    private int indicatorColor,indicatorRadius;
    private boolean indicatorEnabled;
    private Orientation orientation;
    private OnColorPickerListener listener;
    /**
     * Screen rectangle the gradient bitmap is copied into; also the origin used to map a view
     * point to a bitmap pixel.
     */
    private final Rect bounds = new Rect();
    private final Rect indicatorBounds = new Rect();
    private LinearGradient gradient;
    /**
     * Dirty flags: onDraw redraws the matching bitmap only while its flag is true, and then clears
     * it.
     */
    private boolean needsShader = true;
    private boolean needsIndicatorRedraw = true;
    private int[] colors = null;
    /**
     * 1x1 placeholders so the fields are never null before the first layout; createBitmaps
     * replaces both.
     */
    private Bitmap gradientBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private Bitmap indicatorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final Paint gradientPaint;
    private final Paint indicatorPaint;
    /**
     * Content edges inside the padding, set in onLayout and read by computeBounds and
     * isInsideBounds.
     */
    private int bottom;
    private int top;
    private int left;
    private int right;
    /**
     * Indicator centre in view coordinates; Integer.MAX_VALUE means it has not been placed yet.
     */
    private int pointX, pointY;
    private int pickedColor;
    /**
     * Static, so shared by every instance, and recomputed from dp on each measure pass.
     */
    private static int defaultWidthPx;
    private static int defaultHeightPx;
    private Context context;
    public enum Orientation {
        /**
         * Horizontal.
         */
        HORIZONTAL,
        /**
         * Vertical.
         */
        VERTICAL
    }

    /**
     * 颜色选择回调.
     */
    public interface OnColorPickerListener {
        /**
         * 颜色值变化回调.
         *
         * @param view 当前实例对象.
         * @param color 颜色值.
         */
        void onColorChanged(ColorPickerView view, int color);

        /**
         * 开始追踪回调.
         *
         * @param view 当前实例对象.
         */
        void onStartTracking(ColorPickerView view);

        /**
         * 停止追踪回调.
         *
         * @param view 当前实例对象.
         */
        void onStopTracking(ColorPickerView view);
    }

    /**
     * Reads no XML attributes, so the indicator colour and orientation keep their field defaults.
     */
    public ColorPickerView(final Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        // The MAX_VALUE marker makes onLayout centre the indicator on first layout.
        pointX = pointY = Integer.MAX_VALUE;
        this.context=context;
    }

    public ColorPickerView(final Context context, final @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor also keeps the context, which onMeasure needs for dp
        // conversion.
        this.context=context;
    }

    public ColorPickerView(final Context context, final @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        pointX = pointY = Integer.MAX_VALUE;
        // cpv_orientation 0 selects horizontal and any other value vertical; the indicator
        // defaults to white and enabled.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorPickerView, defStyle, 0);
        indicatorColor = a.getColor(R.styleable.ColorPickerView_cpv_indicatorColor, Color.WHITE);//指示颜色
        orientation = a.getInteger(R.styleable.ColorPickerView_cpv_orientation, 0) == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL;//方向
        indicatorEnabled = a.getBoolean(R.styleable.ColorPickerView_cpv_indicatorEnable, true);//是否启用指示符
        a.recycle();
        this.context=context;
    }

    /**
     * Each side starts from the exact size or from minimum plus padding, then is raised to at
     * least 320 dp along the bar and 40 dp across it, even in EXACTLY mode. For example, if dpToPx
     * gives 640 and 80 px, a horizontal view given an exact width of 200 px still measures 640 x
     * 80.
     */
    @Override
    protected void onMeasure(final int widMeasureSpec, final int hegMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        final int widthMode = View.MeasureSpec.getMode(widMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(hegMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(hegMeasureSpec);
        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = minimumWidth + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = minimumHeight + getPaddingTop() + getPaddingBottom();
        }
        defaultWidthPx = DisplayUtils.dpToPx(context, 320.0f);
        defaultHeightPx = DisplayUtils.dpToPx(context, 40.0f);
        width = Math.max(width, orientation == Orientation.HORIZONTAL ? defaultWidthPx : defaultHeightPx);
        height = Math.max(height, orientation == Orientation.HORIZONTAL ? defaultHeightPx : defaultWidthPx);
        setMeasuredDimension(width, height);
    }

    /**
     * The order matters: the edges feed computeBounds, the bounds width sets the gradient length
     * in setColors, and bounds plus indicatorRadius size the bitmaps in createBitmaps.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        top = getPaddingTop();
        left = getPaddingLeft();
        bottom = getMeasuredHeight() - getPaddingBottom();
        right = getMeasuredWidth() - getPaddingRight();
        // Centres the indicator while pointY still holds the unset marker.
        if (pointY == Integer.MAX_VALUE) {
            pointX = getWidth() / 2;
            pointY = getHeight() / 2;
        }
        computeBounds();
        // Keeps colours passed earlier or restored from saved state; the default palette is used
        // only when none were ever set.
        if (colors == null) {
            setColors(defaultColors());
        } else {
            setColors(colors);
        }
        createBitmaps();
        if (indicatorEnabled) {
            needsIndicatorRedraw = true;
        }
    }

    /**
     * Both old bitmaps are recycled before reallocation. The gradient bitmap is exactly the size
     * of bounds, so bitmap column x lies at bounds.left + x on screen. The indicator bitmap is a
     * square as wide as the circle's diameter.
     */
    private void createBitmaps() {
        final int height = bounds.height();
        final int width = bounds.width();
        final int doubleRadius = indicatorRadius * 2;
        if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }
        if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
            indicatorBitmap.recycle();
            indicatorBitmap = null;
        }
        gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        indicatorBitmap = Bitmap.createBitmap(doubleRadius, doubleRadius, Bitmap.Config.ARGB_8888);
    }

    /**
     * Sizes the bar in units of 32 px of thickness. For example, a horizontal view with 640 x 80
     * px of content gives a thickness of 80 and a unit of 80/32 = 2, so indicatorRadius = 2*15/2 =
     * 15 and the half thickness is 3*2/2 = 3. The bar is then 6 px tall and inset 15 px at each
     * end.
     */
    private void computeBounds() {
        final int heightMinusBottomPadding = this.bottom - this.top;
        final int widthMinusRightPadding = this.right - this.left;
        int bottom;
        int top;
        int left;
        int right;
        int halfThickness;

        // Thickness is the content's shorter side, unless the bar would run along that short side;
        // then it is one sixth of the bar's length.
        int gradientThickness = Math.min(widthMinusRightPadding, heightMinusBottomPadding);
        if (orientation == Orientation.HORIZONTAL) {
            gradientThickness = widthMinusRightPadding > heightMinusBottomPadding ? gradientThickness : widthMinusRightPadding / 6;
        } else {
            gradientThickness = widthMinusRightPadding < heightMinusBottomPadding ? gradientThickness : heightMinusBottomPadding / 6;
        }
        // A thickness under 32 px is treated as 32 px, so indicatorRadius and the bar height stay
        // above 0 and createBitmaps never asks Bitmap.createBitmap for an empty bitmap.
        halfThickness = Math.max(1, gradientThickness / 32);
        // The indicator radius is 7.5 units against a half thickness of 1.5 units, so the circle's
        // diameter is five times the bar's thickness.
        indicatorRadius = (halfThickness * 15) / 2;
        halfThickness = (3 * halfThickness) / 2;
        // Insetting the ends by indicatorRadius keeps the whole circle inside the content at
        // either end; the cross axis is centred on the full view, not on the padded area.
        if (orientation == Orientation.HORIZONTAL) {
            left = this.left + indicatorRadius;
            right = this.right - indicatorRadius;
            top = (getHeight() / 2) - halfThickness;
            bottom = (getHeight() / 2) + halfThickness;
        } else {
            top = this.top + indicatorRadius;
            bottom = this.bottom - indicatorRadius;
            left = (getWidth() / 2) - halfThickness;
            right = (getWidth() / 2) + halfThickness;
        }
        this.bounds.set(left, top, right, bottom);
    }

    /**
     * 设置颜色.
     *
     * @param newColors 颜色数组.
     */
    public void setColors(final int... newColors) {
        this.gradient = null;
        colors = newColors;
        if (this.orientation == Orientation.HORIZONTAL) {
            this.gradient = new LinearGradient(0, 0, this.bounds.width(), 0, newColors, null, Shader.TileMode.CLAMP);
        } else {
            this.gradient = new LinearGradient(0, 0, 0, this.bounds.height(), newColors, null, Shader.TileMode.CLAMP);
        }
        needsShader = true;
        invalidate();
    }

    /**
     * 默认颜色.
     *
     * @return 颜色数组.
     */
    public int[] defaultColors() {
        // Ten evenly spaced stops: black, white, then a sweep through orange, yellow, green, cyan,
        // blue, purple, pink and red.
        return new int[]{
                Color.rgb(0, 0, 0),
                Color.rgb(255, 255, 255),
                Color.rgb(255, 144, 0),
                Color.rgb(255, 244, 2),
                Color.rgb(1, 255, 88),
                Color.rgb(0, 255, 244),
                Color.rgb(14, 113, 245),
                Color.rgb(130, 0, 255),
                Color.rgb(255, 1, 200),
                Color.rgb(255, 0, 12)
        };
    }

    /**
     * gradientPaint also blits both bitmaps; this works because drawGradient removes its shader
     * after use.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.needsShader) {
            drawGradient();
        }
        canvas.drawBitmap(gradientBitmap, null, bounds, gradientPaint);
        if (indicatorEnabled) {
            if (this.needsIndicatorRedraw) {
                drawIndicator();
            }
            indicatorBounds.set(pointX - indicatorRadius, pointY - indicatorRadius, pointX + indicatorRadius, pointY + indicatorRadius);
            canvas.drawBitmap(indicatorBitmap, null, indicatorBounds, gradientPaint);
        }
    }

    /**
     * Fills the whole square bitmap with one circle in indicatorColor, with any shadow layer
     * cleared.
     */
    private void drawIndicator() {
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setShadowLayer(0, 0.0f, 0.0f, 0);
        final Canvas canvas = new Canvas(indicatorBitmap);
        canvas.drawCircle(indicatorRadius, indicatorRadius, indicatorRadius - 0, indicatorPaint);
        needsIndicatorRedraw = false;
    }

    /**
     * A corner radius of half the thickness gives the bar round ends. The opaque black fill drawn
     * first makes translucent gradient stops blend over black rather than over transparency.
     */
    private void drawGradient() {
        final Canvas canvas = new Canvas(gradientBitmap);
        final RectF r = new RectF(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight());
        final int radius = orientation == Orientation.HORIZONTAL ? gradientBitmap.getHeight() / 2 : gradientBitmap.getWidth() / 2;
        gradientPaint.setColor(0xFF000000);
        canvas.drawRoundRect(r, radius, radius, gradientPaint);
        gradientPaint.setShader(this.gradient);
        canvas.drawRoundRect(r, radius, radius, gradientPaint);
        gradientPaint.setShader(null);
        needsShader = false;
    }

    /**
     * The point follows the finger along the bar and snaps to the bar's centre line on the other
     * axis. On down, onStartTracking comes before the colour; on up, onStopTracking comes before
     * the final colour; moves and any other action report only the colour. The colour is sampled
     * only when a listener is set.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Touches outside the track are still consumed so the gesture stays with this view, but
        // they move nothing; only a lift there sends onStopTracking.
        if (!isInsideBounds(x, y)) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                listener.onStopTracking(this);
            }
            return true;
        }
        if (orientation == Orientation.HORIZONTAL) {
            pointX = x;
            pointY = getHeight() / 2;
        } else {
            pointX = getWidth() / 2;
            pointY = y;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onStartTracking(this);
                updatePickedColor();
                listener.onColorChanged(this, pickedColor);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onStopTracking(this);
                updatePickedColor();
                listener.onColorChanged(this, pickedColor);
            }
        } else {
            if (listener != null) {
                updatePickedColor();
                listener.onColorChanged(this, pickedColor);
            }
        }
        invalidate();
        return true;
    }

    /**
     * 获取当前颜色.
     *
     * @return 当前颜色.
     */
    public int getColor() {
        // Samples the bitmap at the current point on every call rather than returning a cached
        // value.
        return updatePickedColor();
    }

    /**
     * Only the bar's own axis is tested, and the comparisons are strict. With left = 0 and radius
     * 15, x must be greater than 15, so touch points stay inside bounds.
     */
    private boolean isInsideBounds(final int x, final int y) {
        if (orientation == Orientation.HORIZONTAL) {
            if (x <= (left + indicatorRadius) || x >= (right - indicatorRadius)) {
                return false;
            }
        } else {
            if (y <= (top + indicatorRadius) || y >= (bottom - indicatorRadius)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subtracts the bounds origin to turn the view point into a bitmap pixel and samples the
     * middle row or column on the other axis. For example, with bounds.left = 15 and pointX = 100,
     * the sample is at column 85. Points before the start are clamped to 1 and points past the end
     * to the last pixel.
     */
    private int updatePickedColor() {
        int mapX;
        int mapY;
        if (orientation == Orientation.HORIZONTAL) {
            mapX = pointX - this.bounds.left;
            mapY = (this.bounds.bottom - this.bounds.top) / 2;
            if (pointX < this.bounds.left) {
                mapX = 1;
            } else if (pointX > this.bounds.right) {
                mapX = gradientBitmap.getWidth() - 1;
            } else {
                mapX = pointX - this.bounds.left;
            }
        } else {
            mapX = (this.bounds.right - this.bounds.left) / 2;
            if (pointY < this.bounds.top) {
                mapY = 1;
            } else if (pointY > this.bounds.bottom) {
                mapY = gradientBitmap.getHeight() - 1;
            } else {
                mapY = pointY - this.bounds.top;
            }
        }
        pickedColor = normalizeColor(gradientBitmap.getPixel(mapX, mapY));
        return pickedColor;
    }

    /**
     * Rebuilds the colour integer from its alpha, red, green and blue channels.
     */
    private int normalizeColor(final int color) {
        return Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 设置监听回调.
     *
     * @param listener 监听回调.
     */
    public void setOnColorPickerChangeListener(final OnColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Stores bitmap references along with the point and colours; the indicator bitmap is stored
     * only while the indicator is enabled.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState state = new SavedState(superState);
        state.pointX = pointX;
        state.pointY = pointY;
        state.colors = colors;
        state.gradientBitmap = gradientBitmap;
        if (indicatorEnabled) {
            state.indicatorBitmap = indicatorBitmap;
        }
        return state;
    }

    /**
     * The restored pointY is no longer MAX_VALUE, so onLayout keeps the restored position instead
     * of centring it, and it reuses the restored colours.
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        pointX = ss.pointX;
        pointY = ss.pointY;
        colors = ss.colors;
        gradientBitmap = ss.gradientBitmap;
        if (indicatorEnabled) {
            indicatorBitmap = ss.indicatorBitmap;
            needsIndicatorRedraw = true;
        }
        needsShader = true;
    }

    private static class SavedState extends View.BaseSavedState {
        int pointX, pointY;
        Bitmap gradientBitmap, indicatorBitmap = null;
        int[] colors;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Parcel constructor used by CREATOR; a null written for the indicator bitmap is read back
         * as null.
         */
        SavedState(final Parcel in) {
            super(in);
            pointX = in.readInt();
            pointY = in.readInt();
            gradientBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            colors = in.createIntArray();
            indicatorBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }

        /**
         * Parcelable requires this CREATOR to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Fields are written as pointX, pointY, the gradient bitmap, colors, then the
            // indicator bitmap, or null when absent. Anything reading this parcel must follow the
            // same order.
            super.writeToParcel(dest, flags);
            dest.writeInt(pointX);
            dest.writeInt(pointY);
            dest.writeParcelable(gradientBitmap, flags);
            dest.writeIntArray(colors);
            if (indicatorBitmap != null) {
                dest.writeParcelable(indicatorBitmap, flags);
            } else {
                dest.writeParcelable(null, flags);
            }
        }
    }

    /**
     * 获取指示颜色.
     *
     * @return 指示颜色.
     */
    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * 设置指示颜色.
     *
     * @param mIndicatorColor 指示颜色.
     */
    public void setIndicatorColor(final int mIndicatorColor) {
        indicatorColor = mIndicatorColor;
        needsIndicatorRedraw = true;
        invalidate();
    }

    /**
     * 设置方向.
     *
     * @param mOrientation 方向.
     */
    public void setOrientation(final Orientation mOrientation) {
        orientation = mOrientation;
        needsIndicatorRedraw = true;
        needsShader = true;
        requestLayout();
    }

    /**
     * 获取X轴坐标.
     *
     * @return X轴坐标.
     */
    public int getPointX() {
        return pointX;
    }

    /**
     * 获取Y轴坐标.
     *
     * @return Y轴坐标.
     */
    public int getPointY() {
        return pointY;
    }

    /**
     * 设置指示符是否启用.
     *
     * @param enable 指示符是否启用.
     */
    public void setIndicatorEnabled(final boolean enable) {
        this.indicatorEnabled = enable;
    }
}
