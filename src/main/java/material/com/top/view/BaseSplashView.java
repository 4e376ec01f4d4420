/*
 * Abstract FrameLayout base for splash views. It registers as an Animator listener, so subclasses
 * supply the animation callbacks. It also holds a finish listener that callers set through
 * setOnFinishListener.
 */
package material.com.top.view;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseSplashView extends FrameLayout implements Animator.AnimatorListener {

    /**
     * Stays null until setOnFinishListener is called, so subclasses must check it before calling
     * onFinish.
     */
    protected  OnFinishListener finishListener;
    public BaseSplashView(@NonNull Context context) {
        super(context);
    }

    public BaseSplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener listener){
        this.finishListener=listener;
    }


}
