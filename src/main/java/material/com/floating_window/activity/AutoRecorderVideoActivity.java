package material.com.floating_window.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import material.com.base.share.ShareUtils;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.overlay.FloatingWindowPresenter;

/**
 * Plays a highlight that the auto-recorder merged, opened by the presenter's openAutoRecorder.
 * Save keeps a copy and reports it with its length; share keeps a copy and hands it to the share
 * sheet; closing reports onDismiss. Each step goes to the presenter's RecordCallback.
 */
public class AutoRecorderVideoActivity extends Activity {
    private static final String EXTRA_PATH = "path";

    public interface RecordCallback {
        void onActivityAttached(Activity activity);

        void onSaveFinishedWithPath(boolean success, int code, String path);

        void onSaveFinishedWithDuration(boolean success, int code, String path, long duration);

        void onSaveFinished(boolean success, int code);

        void onDismiss();
    }

    private String path;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, AutoRecorderVideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static RecordCallback callback() {
        FloatingWindowPresenter window = WindowProvider.getActiveWindow();
        return window == null ? null : window.getAutoRecorderCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_recorder_video);
        path = getIntent().getStringExtra(EXTRA_PATH);
        RecordCallback callback = callback();
        if (callback != null) {
            callback.onActivityAttached(this);
        }
        VideoView videoView = findViewById(R.id.fw_video_view);
        videoView.setVideoPath(path);
        videoView.start();
        findViewById(R.id.fw_video_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saved = VideoActivity.saveCopy(AutoRecorderVideoActivity.this, path);
                RecordCallback callback = callback();
                if (callback != null) {
                    callback.onSaveFinishedWithDuration(saved != null, 0, saved, duration(saved));
                    callback.onSaveFinished(saved != null, 0);
                }
                finish();
            }
        });
        findViewById(R.id.fw_video_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saved = VideoActivity.saveCopy(AutoRecorderVideoActivity.this, path);
                RecordCallback callback = callback();
                if (callback != null) {
                    callback.onSaveFinishedWithPath(saved != null, 0, saved);
                    callback.onSaveFinished(saved != null, 0);
                }
                if (saved != null) {
                    ShareUtils.shareIntent(AutoRecorderVideoActivity.this,
                            ShareUtils.buildShareIntent(AutoRecorderVideoActivity.this, new File(saved)));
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
        RecordCallback callback = callback();
        if (callback != null) {
            callback.onDismiss();
        }
        super.onBackPressed();
    }

    /** The clip's length in milliseconds, 0 when it can't be read. */
    private static long duration(String path) {
        if (path == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
