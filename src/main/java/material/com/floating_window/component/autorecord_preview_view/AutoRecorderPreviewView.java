/*
 * Builds a floating card that either plays a recorded clip in a VideoView or shows only a
 * highlight caption, and passes clicks to a PreviewListener. inflateLayout() creates the child
 * views and the overlay window params once. showVideo(), hideVideo() and showHighlightOnly() then
 * switch visibility and caption text, using the videoPath stored by setData() and the killNum
 * stored by setKillNum(). The paused flag is shared by pause(), these show and hide methods and
 * the asynchronous onPrepared callback, so a clip that finishes preparing after pause() does not
 * start. getLayoutParams() gives the owning window the params it passes to WindowManager.addView.
 */
package material.com.floating_window.component.autorecord_preview_view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.oz.permission.device.WindowUtils;
import com.oz.report.ReportFacade;

import java.util.concurrent.atomic.AtomicBoolean;

import material.com.base.util.DensityUtil;
import material.com.base.util.DisplayUtils;
import material.com.base.util.ToastUtils;
import material.com.floating_window.R;

/**
 * 操作区底部 -- 预览窗
 */
public class AutoRecorderPreviewView extends FrameLayout {

    /**
     * Attaches a preview card to the bottom of the screen as its own window. inflateLayout() must run
     * before any show, hide or pause call reads the child views.
     */
    private static final String TAG = "AutoRecorderPreviewView";

    private ImageView closeButton;

    private TextView highlightText;

    private VideoView videoView;

    private RelativeLayout videoLayout;

    WindowManager.LayoutParams layoutParams;

    private ImageView arrowIcon;

    /**
     * Guards inflateLayout() so a second call does not add a second copy of the layout.
     */
    private boolean inflated = false;

    /**
     * Empty until setData() is called; showVideo() loads a clip only when this is non-empty.
     */
    private String videoPath = "";

    /**
     * Set to true by pause() and back to false by each show and hide method; it is read later in
     * the MediaPlayer prepared callback, after showVideo() has returned.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    private LinearLayout rootLayout;

    /**
     * May be null; each click handler checks it before calling.
     */
    PreviewListener listener;

    /**
     * Read when the highlight caption is clicked: above zero the click is forwarded as a video
     * click, otherwise a toast is shown.
     */
    private int killNum;

    public AutoRecorderPreviewView(@NonNull Context context) {
        super(context);
    }

    public AutoRecorderPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRecorderPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void inflateLayout() {
        if (inflated) {
            return;
        }

        inflated = true;

        // Inflated without a parent, then added as a child of this FrameLayout at addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_auto_recorder_preview2, null);
        rootLayout = view.findViewById(R.id.view_auto_recorder_pre_root);
        videoView = view.findViewById(R.id.view_auto_recorder_pre_video_view);
        closeButton = view.findViewById(R.id.view_auto_recorder_pre_close);
        arrowIcon = view.findViewById(R.id.view_auto_recorder_arrow_upward_icon);
        highlightText = view.findViewById(R.id.auto_recorder_preview_highlight_txt);
        // Starts in the same no-video state that hideVideo() restores.
        highlightText.setSelected(false);
        highlightText.setText(R.string.auto_recorder_preview_highlights_no_video);

        videoLayout = view.findViewById(R.id.view_auto_recorder_pre_video_layout);

        // Must follow the findViewById calls above, because bindClickListeners reads the
        // highlightText field.
        bindClickListeners(view);

        addView(view);

        // Params for a separate overlay window: wrap-content size, not focusable, and not
        // touch-modal, so touches outside the card go to the windows behind it.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // With BOTTOM gravity, y is an offset up from the bottom edge, here 11dp.
        layoutParams.y = DisplayUtils.dpToPx(getContext(), 11.0F);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.view_auto_recorder_pre_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        // Fires onVideoClick from the touch listener on each delivered touch event, not only on a
        // completed tap; returning false leaves the event to the VideoView's own handling.
        view.findViewById(R.id.view_auto_recorder_pre_video_view).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onVideoClick();
                }
                return false;
            }
        });

        highlightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported on every click, before the killNum check.
                ReportFacade.report("gameHighlightClick");
                // A killNum of 0 or below, such as the default 0 before setKillNum(), shows the
                // no-videos toast instead of forwarding the click.
                if (killNum > 0) {
                    if (listener != null) {
                        listener.onVideoClick();
                    }
                } else {
                    ToastUtils.showToastRes(getContext(), R.string.auto_recorder_preview_no_videos_tip, 0);
                }
            }
        });
    }


    public void setAutoRecorderPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the path; it takes effect at the next showVideo().
     */
    public void setData(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Sets the flag first, so a clip still preparing will not start; a clip already playing is
     * paused directly.
     */
    public void pause() {
        paused.set(true);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Before the root has been laid out, getWidth() is 0, so this falls back to 90dp; the window
     * classes use the result as the slide distance.
     */
    public int getAutoViewWidth() {
        if (rootLayout != null && rootLayout.getWidth() > 0) {
            return rootLayout.getWidth();

        }
        return DensityUtil.dpToPx(getContext(), 90.0F);
    }

    /**
     * Returns the window params built in inflateLayout() rather than parent-assigned params. It is null
     * until inflateLayout() has run.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Requires inflateLayout() to have run. Switches to the video state and starts playback only
     * once the player is prepared, and only if pause() has not run in between.
     */
    public void showVideo() {
        paused.set(false);
        videoView.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(VISIBLE);
        arrowIcon.setVisibility(VISIBLE);
        highlightText.setSelected(true);
        highlightText.setText(R.string.auto_recorder_preview_highlights_has_video);
        // With an empty path the video area is shown, but no clip is loaded.
        if (videoView != null && !TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!paused.get()) {
                        mp.start();
                    }
                }
            });
        }
    }

    /**
     * Stops any playback and returns to the no-video state set during inflation.
     */
    public void hideVideo() {
        paused.set(false);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.setVisibility(View.GONE);
        videoLayout.setVisibility(GONE);
        arrowIcon.setVisibility(GONE);
        highlightText.setSelected(false);
        highlightText.setText(R.string.auto_recorder_preview_highlights_no_video);
    }

    /**
     * Hides the video area as hideVideo() does, but keeps the caption in its selected has-video
     * state.
     */
    public void showHighlightOnly() {
        paused.set(false);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.setVisibility(View.GONE);
        videoLayout.setVisibility(GONE);
        arrowIcon.setVisibility(GONE);
        highlightText.setSelected(true);
        highlightText.setText(R.string.auto_recorder_preview_highlights_has_video);
    }

    public void setKillNum(int killNum) {
        this.killNum = killNum;
    }

    /**
     * onVideoClick comes from a touch on the video or from a highlight click with killNum above
     * zero; onCloseClick comes from the close button.
     */
    public interface PreviewListener {
        void onVideoClick();

        void onCloseClick();
    }


}
