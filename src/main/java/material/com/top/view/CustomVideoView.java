/*
 * VideoView that measures to the stored video size when both stored dimensions are positive.
 * Otherwise it measures to the sizes in the parent's measure specs, whatever their modes.
 */
package material.com.top.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * @ ClassName: CustomVideoView
 * @ Description:可测量的VideoView
 */
public class CustomVideoView extends VideoView {


    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
    }

    private int videoWidth;
    private int videoHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super.onMeasure runs for its side effects; the setMeasuredDimension call below replaces
        // its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The specs' sizes are used unless both stored video dimensions are above zero.
        if (videoWidth > 0 && videoHeight > 0) {
            width = videoWidth;
            height = videoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
