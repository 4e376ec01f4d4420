/*
 * Paints an ImageView's drawable through a BitmapShader clipped to a circle, a rounded rectangle
 * or an oval, chosen by type (rounded, radius 10 px, by default). onMeasure squares the view for
 * circles, onSizeChanged records the drawing rectangle, and every onDraw rebuilds the shader from
 * the current drawable. Because onDraw doesn't call super, ImageView's scaleType and image matrix
 * don't apply, and the bitmap is scaled from its top-left corner.
 */
package material.com.top.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZQImageViewRoundOval extends ImageView {
    private int type;

    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_OVERAL=2;
    private Paint paint;
    private Matrix matrix;
    private int roundRadius;
    private BitmapShader shader;

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        type = TYPE_ROUND;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        roundRadius = 10;
    }

    /**
     * Set only in circle mode by onMeasure; radius also serves as the circle's centre coordinate.
     */
    private int diameter;
    private int radius;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // The shorter measured side becomes both dimensions, e.g. 120x80 is measured as 80x80.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    /**
     * Covers the full view; set by onSizeChanged and used by the round and oval drawing.
     */
    private RectF rect;

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on each draw, so a changed drawable or size shows without extra
        // calls.
        updateShader();
        if (type == TYPE_CIRCLE) {
            canvas.drawCircle(radius, radius, radius, paint);
        } else if (type == TYPE_ROUND) {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }else if(type==TYPE_OVERAL){
            canvas.drawOval(rect, paint);

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (type == TYPE_CIRCLE) {
            // For a circle, the bitmap's shorter side is scaled to the diameter; e.g. diameter 100
            // and a 200x300 bitmap give scale 0.5, a 100x150 image, and the circle shows its
            // top-left 100x100.
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = diameter * 1.0f / bSize;
        } else if (type == TYPE_ROUND||type==TYPE_OVERAL) {
            // Round and oval use the larger ratio so the bitmap covers the view; e.g. a 200x100
            // view and a 100x100 bitmap give scale 2, and the lower half is cropped.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        // The matrix scales without translating, so cropping keeps the top-left part of the
        // bitmap.
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Non-bitmap drawables are rendered at their intrinsic size into a new ARGB_8888 bitmap;
        // one without an intrinsic size, such as a colour, at the view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getType() {
        return type;
    }

    /**
     * Expects one of the TYPE_ constants. A layout is requested, so circle sizing from onMeasure
     * applies at the next layout pass.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            requestLayout();
            invalidate();
        }
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        // Changing the radius only triggers a redraw, and the radius affects only the
        // rounded-rectangle type.
        if (this.roundRadius != roundRadius) {
            this.roundRadius = roundRadius;
            invalidate();
        }
    }

}
