package material.com.floating_window.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.garsario.data.util.ScreenRecordUtils;

import java.io.File;

import material.com.base.util.FileUtils;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.overlay.FloatingWindowPresenter;

/**
 * Plays a clip that the overlay captured, opened by the presenter's openVideoActivity. Share and
 * save keep a copy under the app's folder and report it to the presenter's RecordListener.
 */
public class VideoActivity extends Activity {
    private static final String EXTRA_PATH = "path";

    public interface RecordListener {
        void onVideoShared(boolean success, int code, String path);

        void onVideoSaved(boolean success, int code, String path);

        void onPlaybackEnded(boolean success, int code);

        void onCancel();
    }

    private String path;

    public static void launchWithPath(Context context, String path) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static RecordListener listener() {
        FloatingWindowPresenter window = WindowProvider.getActiveWindow();
        return window == null ? null : window.getVideoCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_video);
        path = getIntent().getStringExtra(EXTRA_PATH);
        VideoView videoView = findViewById(R.id.fw_video_view);
        videoView.setVideoPath(path);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                RecordListener listener = listener();
                if (listener != null) {
                    listener.onPlaybackEnded(true, 0);
                }
            }
        });
        videoView.start();
        findViewById(R.id.fw_video_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saved = saveCopy(VideoActivity.this, path);
                RecordListener listener = listener();
                if (listener != null) {
                    listener.onVideoShared(saved != null, 0, saved);
                }
                finish();
            }
        });
        findViewById(R.id.fw_video_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saved = saveCopy(VideoActivity.this, path);
                RecordListener listener = listener();
                if (listener != null) {
                    listener.onVideoSaved(saved != null, 0, saved);
                }
                finish();
            }
        });
        findViewById(R.id.fw_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        RecordListener listener = listener();
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }

    /** Copies the clip to a new file in the app's video folder; null when it can't be copied. */
    static String saveCopy(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        String target = ScreenRecordUtils.buildVideoPath(context, "gamera");
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            FileUtils.copyStream(in, new File(target));
            return target;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
