/*
 * Builds a floating result card at the top of the screen, in its own overlay window, that shows a
 * thumbnail and caption for a finished capture. inflateLayout() creates the child views and the
 * window params once. setCaptureResult() then fills them for a capture type, and a click on the
 * card reports the stored type through CaptureListener. getLayoutParams() gives the owning window
 * the params for WindowManager.addView, and getTopViewHeight() gives the distance for its slide
 * animation.
 */
package material.com.floating_window.component.capture_result_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oz.permission.device.WindowUtils;

import material.com.base.util.DensityUtil;
import material.com.base.util.DisplayUtils;
import material.com.floating_window.R;

public class CaptureResultView extends FrameLayout {

    private static final String TAG = "CaptureResultView";

    /**
     * Null until inflateLayout() has run.
     */
    WindowManager.LayoutParams layoutParams;
    ImageView imageView;
    ImageView playIcon;
    TextView textView;
    private LinearLayout topView;
    CaptureListener captureListener;
    /**
     * Guards inflateLayout() so the layout is added only once.
     */
    private boolean inflated = false;
    /**
     * Defaults to 11, the screenshot case, until setCaptureResult() changes it; it is passed
     * unchanged to onCaptureClick.
     */
    int captureType = 11;

    public CaptureResultView(@NonNull Context context) {
        super(context);
    }

    public CaptureResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void inflateLayout() {
        if (inflated) {
            return;
        }
        inflated = true;
        // Inflated without a parent, then added as a child of this FrameLayout below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_capture_result, null);
        topView = view.findViewById(R.id.top_view_ll);
        imageView = view.findViewById(R.id.image_view);
        playIcon = view.findViewById(R.id.play_image_view);
        textView = view.findViewById(R.id.text_view);
        // The listener reads captureType when the click happens, so it reports the latest type,
        // not the one current at binding.
        view.findViewById(R.id.top_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captureListener != null) {
                    captureListener.onCaptureClick(captureType);
                }
            }
        });
        addView(view);

        // A 300dp-wide, not-focusable, not-touch-modal overlay; with TOP gravity and y left at 0,
        // the card sits at the top edge.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = DisplayUtils.dpToPx(getContext(), 300.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP;
    }


    public void setCaptureListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    /**
     * Requires inflateLayout() to have run. The old image is cleared first so it never shows beside the
     * new caption. Types other than 10 and 11 leave the image empty and keep the previous icon and
     * text.
     */
    public void setCaptureResult(final int captureType, final String path) {
        imageView.setImageDrawable(null);
        this.captureType = captureType;
        switch (captureType) {
            // recorded video: show a frame from the clip
            case 10:
                // The frame is read after a 100 ms delay on a Handler created for the calling
                // thread, which must have a Looper; the icon and caption below are set at once,
                // before the image arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                            media.setDataSource(path);
                            // getFrameAtTime takes microseconds, so 1 asks for the sync frame
                            // closest to the start of the clip.
                            Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            Glide.with(getContext()).load(bitmap).into(imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Released in finally, so the retriever is freed whether or not
                                // extraction succeeded.
                                media.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100);

                playIcon.setVisibility(View.VISIBLE);
                textView.setText(getContext().getResources().getString(R.string.fw_capture_record_text));
                break;
            // screenshot: load the image file
            case 11:
                Glide.with(getContext()).load(path).into(imageView);
                playIcon.setVisibility(View.GONE);
                textView.setText(getContext().getResources().getString(R.string.fw_capture_success));
                break;
        }
    }

    /**
     * Before layout, getHeight() is 0, so this falls back to 90dp; the window uses the result as
     * the slide distance.
     */
    public int getTopViewHeight() {
        if (topView != null && topView.getHeight() > 0) {
            return topView.getHeight();
        }
        return DensityUtil.dpToPx(getContext(), 90.0F);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Receives the last type passed to setCaptureResult, or 11 if none was passed.
     */
    public interface CaptureListener {
        void onCaptureClick(int type);
    }
}
