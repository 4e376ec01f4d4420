/*
 * Animates a ring of lineCount short radial spokes that steps around a circle, reporting
 * percentage progress and then finish to a listener. Each onDraw, while running is true, takes the
 * radius from the view width and places the spokes at consecutive angles ending at the current
 * step. It then advances progress by lineCount. invalidateTask requests a redraw unless stop() has
 * set stopped.
 */
package material.com.top.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CircleLoadingView extends View {
    /**
     * Starting values only: onDraw replaces radius with half the width and lineStartRadius with
     * radius minus lineLength, where lineLength is in dp.
     */
    private float radius = 400;
    private float lineLength = 30;
    private float lineStartRadius = 300;
    private float totalSteps = 100;
    private float countTime = 3000;
    /**
     * Degrees per step: 360 / 100 = 3.6.
     */
    private double angleStep;
    public Context context;

    private int progress;

    private List<Double> angles = new ArrayList<>();
    Paint paint;
    private OnLoadingListener loadingListener;
    private Timer timer;
    private TimerTask timerTask;

    private boolean running = false;
    private boolean stopped = false;
    private int lineCount = 4;

    /**
     * Grows by countTime / totalSteps * lineCount per frame, which is 3000 / 100 * 4 = 120 ms with
     * the defaults.
     */
    long elapsedTime = 0;

    Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            if (!stopped)
                invalidate();
        }
    };

    public CircleLoadingView(Context context) {
        super(context);
        initialize(context);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        setAttributes(attrs);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
        setAttributes(attrs);
    }

    private void setAttributes(AttributeSet attrs) {
    }

    private void initialize(Context context) {
        this.context = context;
        resetProgress();
        angleStep = 360.0f / totalSteps;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * With the defaults, the first frame draws spokes at steps 0 to 3 (0 to 10.8 degrees) and
     * reports 4%. progress then goes 3, 7, ... until the 25th frame reports 100% and leaves
     * progress at 103. Since 103 + 1 equals 100 + 4, that frame cancels the timers and calls
     * onFinish.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running)
            return;
        radius = getWidth() / 2;
        lineStartRadius = radius - dpToPx(context, lineLength);
        computeAngles();
        for (int i = 0; i < angles.size(); i++) {
            drawSpoke(canvas, angles.get(i));
        }
        if (progress < totalSteps) {
            if (this.progress < (totalSteps - lineCount)) {
                elapsedTime += (long) (countTime / totalSteps * lineCount);
            }
            if (loadingListener != null)
                loadingListener.onProgress((int) ((progress + 1) * 100 / totalSteps));
        }
        progress += lineCount;
        if ((progress + 1) == totalSteps + lineCount) {
            cancelTimers();
            if (loadingListener != null)
                loadingListener.onFinish();
        }
    }

    /**
     * Starting at lineCount - 1 makes the first frame's spokes begin at step 0.
     */
    private void resetProgress() {
        this.progress = lineCount - 1;
    }

    /**
     * Builds the angles oldest first, one step apart, ending at the current progress step.
     */
    private void computeAngles() {
        angles.clear();
        for (int i = lineCount - 1; i >= 0; i--) {
            double angle = Math.toRadians(angleStep * (this.progress - i));
            angles.add(angle);//Here is the point where you can add start index of the spoke
        }
    }

    /**
     * Angle 0 points straight up from the centre (radius, radius), and larger angles turn
     * counter-clockwise on screen. Each line runs from lineStartRadius out to the rim.
     */
    private void drawSpoke(Canvas canvas, double angle) {
        canvas.drawLine(
                radius - lineStartRadius * (float) Math.sin(angle),
                radius - lineStartRadius * (float) Math.cos(angle),
                radius - radius * (float) Math.sin(angle),
                radius - radius * (float) Math.cos(angle),
                paint
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnLoadingChangeListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Only feeds the elapsedTime increment in onDraw.
     */
    public void setCountTime(long time) {
        countTime = time;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    public void setLineLength(float length) {
        this.lineLength = length;
    }

    /**
     * Nulls the references after cancelling, so repeated calls do nothing.
     */
    private void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Leaves progress untouched; it only stops future redraws through invalidateTask and reports
     * onStop.
     */
    public void stop() {
        stopped = true;
        if (loadingListener != null)
            loadingListener.onStop();
    }

    /**
     * Adds 0.5 and truncates to round; for example, 30 dp at density 2.625 is 78.75 + 0.5, which
     * gives 79 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnLoadingListener {
        void onFinish();

        void onProgress(int progress);

        void onStop();
    }
}
