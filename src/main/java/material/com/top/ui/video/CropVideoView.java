/*
 * TextureView that fills itself with video by center-cropping and moves the crop pivot according
 * to a tilt angle passed in from outside. setVideoSize must run before applyRotation, because the
 * stored video size and crop scale feed every transform.
 */
package material.com.top.ui.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.ViewGroup;

public class CropVideoView extends TextureView {
    private static final String LOG_TAG = "CropVideoView";
    private int videoWidth, videoHeight;
    private float scale;

    public CropVideoView(Context context) {
        super(context);
        initDefaults(context);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(context);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The crop scale is the larger view/video ratio, so the video covers both axes. For
        // example, a 1080x1080 view with 1920x1080 video gives max(0.5625, 1.0) = 1.0. Before
        // layout the view size is 0, which gives a scale of 0.
        scale = Math.max((float) this.getWidth() / videoWidth, (float) this.getHeight() / videoHeight);
    }

    private void initDefaults(Context context) {
        videoWidth = 0;
        videoHeight = 0;
        scale = 0f;
    }

    /**
     * Field initializers run during construction, after the TextureView constructor returns.
     */
    Resources resources = this.getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    float density = displayMetrics.density;

    public void applyRotation(double rotate) {
        //视频宽度不超过 容器宽度*2/density 时不旋转
        if (videoWidth <= (this.getWidth() * 2) / density) {
            applyTransform(0.0);//don't rotation
            return;
        }
        applyTransform(rotate);
    }


    private void applyTransform(double rotate) {
        Matrix matrix = new Matrix();
        // The net effect applies the pre-scale, then the centering translation, then the crop
        // scale. The pre-scale undoes the texture's stretch to the view size, and the translation
        // centers the native-size frame.
        matrix.preTranslate((this.getWidth() - videoWidth) / 2, (this.getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth / (float) this.getWidth(), videoHeight / (float) this.getHeight());
        float targetWidth;
        // The pivot x follows the angle. With width 1080 and density 2, rotate 60 gives cos 60° =
        // 0.5, so targetWidth is 2160 and pivot x is 1080. Rotate -60 gives 2160 - 2160 = 0, so
        // pivot x is 0. Rotate 0 keeps the pivot at the center.
        if (rotate < 0) {
            targetWidth = (float) (this.getWidth() * 2) - (float) (this.getWidth() / Math.cos((rotate * (2 / density)) * Math.PI / 180));
        } else {
            targetWidth = (float) (this.getWidth() / Math.cos((rotate * (2 / density)) * Math.PI / 180));
        }
        matrix.postScale(scale, scale, targetWidth / 2, this.getHeight() / 2);
        setTransform(matrix);
        postInvalidate();
    }
}
