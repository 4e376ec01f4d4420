/*
 * Shows a horizontal row of star ImageViews with full, half and empty drawables, and lets the user
 * pick a star count by tapping. The constructor reads styled attributes, builds starCount image
 * views and draws the initial rating through setStar, which every later update also goes through.
 * The release position of a tap selects 1–5 stars by fifths of the width and notifies
 * OnStarChosenListener. The view then either sets the rating at once or fills stars one by one
 * through animationRunnable on the handler, which the next press or a detach cancels.
 */
package material.com.top.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import material.com.top.R;

public class RatingBar extends LinearLayout {
     private float starImageSize;
     private float starMargin;
     private int starCount;
     private float rating;
     private StepSize stepSize;
     private Drawable starEmptyDrawable;
     private Drawable starFillDrawable;
     private Drawable starHalfDrawable;
     private boolean clickable;

     private OnRatingChangeListener ratingChangeListener;
     private OnStarChosenListener chosenStarListener;

     private boolean animate = true;

     /**
      * chosenStar is the target from the last tap; animatedStar is the next star the runnable will
      * fill, reset to 1 on each press.
      */
     int chosenStar = 0;
     int animatedStar = 1;
     private int animationDelay = 200;

     /**
      * Created on the constructing thread, so posted runnables run on that thread's looper,
      * normally the UI thread.
      */
     private Handler handler = new Handler();


    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick fills one more star and reposts itself every animationDelay ms; chosen 3
            // gives setStar(1), (2), (3) 200 ms apart and then stops, and each step also reaches
            // the rating listener.
            if(animatedStar > chosenStar){
                handler.removeCallbacks(animationRunnable);
                return;
            }
            setStar(animatedStar);
            animatedStar++;
            handler.postDelayed(animationRunnable, animationDelay);
        }
    };


    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // Defaults when attributes are absent: 20 px stars, 10 px right margin, rating 1, Full
        // step, five stars, clickable.
        starImageSize =
                typedArray.getDimension(R.styleable.RatingBar_starImageSize, 20);
        starMargin =
                typedArray.getDimension(R.styleable.RatingBar_starPadding, 10);
        rating =
                typedArray.getFloat(R.styleable.RatingBar_starStep, 1);
        stepSize =
                StepSize.fromValue(typedArray.getInt(R.styleable.RatingBar_stepSize, 1));

        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFill);
        starHalfDrawable = typedArray.getDrawable(R.styleable.RatingBar_starHalf);

        clickable = typedArray.getBoolean(R.styleable.RatingBar_clickable, true);

        typedArray.recycle();

        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);
            addView(imageView);
        }

        setStar(rating);
    }


    /**
     * The drawable setters only store the drawable; the stars change on the next setStar.
     */
    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }



    /**
     * Only updates the flag read by onTouchEvent; the View's own clickable state stays unchanged
     * because super isn't called.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    /**
     * Read only by getStarImageView, which runs in the constructor, so existing stars keep their
     * size.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnStarChosenListener(OnStarChosenListener listener){
        this.chosenStarListener = listener;
    }


    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        // Each star is a square of starImageSize px with starMargin as right spacing, and FIT_XY
        // stretches the drawable to fill it.
        LayoutParams params = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        params.setMargins(0, 0, Math.round(starMargin), 0);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(starEmptyDrawable);

        return imageView;
    }

    public void setStar(float nextRating) {
        // The listener hears the new value before the stars are redrawn, even when the value is
        // unchanged.
        if (this.ratingChangeListener != null) {
            this.ratingChangeListener.onRatingChanged(nextRating);
        }
        this.rating = nextRating;
        int fillnum = (int)nextRating;
        // Whole and fractional parts come from decimal strings, so 3.5 gives three full stars, a
        // half star at index 3 and the rest empty; any fraction above zero, e.g. 3.2, shows the
        // half drawable.
        BigDecimal ratingDecimal = new BigDecimal(Float.toString(nextRating));
        BigDecimal wholeDecimal = new BigDecimal(Integer.toString(fillnum));
        int i = 0;
        float fraction = ratingDecimal.subtract(wholeDecimal).floatValue();
        while (i < fillnum)
        {
            ((ImageView)this.getChildAt(i)).setImageDrawable(this.starFillDrawable);
            i++;
        }
        while (i < starCount)
        {
            ((ImageView)this.getChildAt(i)).setImageDrawable(this.starEmptyDrawable);
            i++;
        }
        if (fraction > 0)
        {
            ((ImageView)this.getChildAt(fillnum)).setImageDrawable(this.starHalfDrawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(!clickable){
            return false;
        }
        // Returning true for every event keeps the ACTION_UP coming after a press; a press cancels
        // any running fill animation and restarts it from star 1.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            handler.removeCallbacks(animationRunnable);
            animatedStar = 1;
        }else if(event.getAction() == MotionEvent.ACTION_UP){

            // Integer fifths of the width: at width 500, x 260 falls below 300 and picks 3; the
            // result is then capped at starCount.
            if(event.getX() < getWidth() / 5){ //1 star
                chosenStar = 1;
            } else if (event.getX() < getWidth() * 2 / 5){ //2 stars
                chosenStar = 2;
            } else if (event.getX() < getWidth() * 3 / 5){ //3 stars
                chosenStar = 3;
            } else if (event.getX() < getWidth() * 4 / 5){ //4 stars
                chosenStar = 4;
            } else{ //5 stars
                chosenStar = 5;
            }
            chosenStar = Math.min(chosenStar, starCount);
            if(chosenStarListener != null){
                chosenStarListener.onStarChosen(chosenStar);
            }

            if(animate) {
                // The first star appears only after one delay, because setStar isn't called here
                // directly.
                handler.postDelayed(animationRunnable, animationDelay);
            }else{
                setStar(chosenStar);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending fills so the runnable isn't left posted after the view leaves the
        // window.
        handler.removeCallbacks(animationRunnable);
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public enum StepSize {
        Half(0),
        Full(1);

        int value;

        StepSize(int value) {
            this.value = value;
        }

        public static StepSize fromValue(int value) {
            StepSize[] stepSizeValues = StepSize.values();
            for (StepSize stepSize : stepSizeValues) {
                if (stepSize.value == value) {
                    return stepSize;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(float rating);
    }

    public interface OnStarChosenListener {
        /**
         *
         * @param chosenStarNumber 1,2,3,4 or 5
         */
        void onStarChosen(int chosenStarNumber);
    }

}
