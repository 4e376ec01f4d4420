/*
 * Abstract FrameLayout base that connects a MediaPlayer's listener callbacks and a TextureView's
 * surface lifecycle to hooks that a subclass fills in. When the surface texture first becomes
 * available, it wraps the texture in a Surface and sends a prepare message to a private
 * HandlerThread, so prepare runs off the UI thread. A texture that returns after being destroyed
 * is reattached through attachSurface instead. Most media callbacks are re-posted to the UI thread
 * through View.post before they reach the abstract handlers, while onPrepared calls its hook
 * directly. releaseResources tears down the worker thread and the Surface, and after that no
 * prepare message can be sent.
 */
package material.com.top.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public abstract class BaseVideoPlayer extends FrameLayout implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {

    private static final String LOG_TAG = "BaseVideoPlayer";
    /**
     * Volatile because it is written in the texture callbacks and read by prepare and
     * attachSurface, and prepare runs on the worker thread.
     */
    protected volatile Surface surface;
    /**
     * Created once per view in the constructors; releaseResources nulls the handler but does not
     * recreate it.
     */
    private HandlerThread handlerThread;
    private MessageHandler handler;
    private static final int MSG_PREPARE = 100;
    private static final int MSG_STOP_PLAYBACK = 101;
    private boolean surfaceRestorePending = false; // 标记是否需要重新挂载Surface

    public BaseVideoPlayer(@NonNull Context context) {
        super(context);
        initPlayer(context);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    /**
     * 初始化
     */
    private void initPlayer(Context context) {
        startHandlerThread();
    }

    /**
     * The thread must be started before its looper is read, because getLooper only yields a looper
     * for a started thread.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper(), this);
    }

    /**
     * Holds the player weakly so that messages queued on the worker looper do not keep the view
     * alive; prepare and stopPlayback therefore run on the worker thread.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<BaseVideoPlayer> playerRef;

        public MessageHandler(Looper loop, BaseVideoPlayer player) {
            super(loop);
            this.playerRef = new WeakReference<BaseVideoPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef.get() == null) { // 当前对象被回收时直接return
                return;
            }
            switch (msg.what) {
                case MSG_PREPARE:
                    playerRef.get().prepare();
                    break;
                case MSG_STOP_PLAYBACK:
                    playerRef.get().stopPlayback();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 停止播放
     */
    void stopPlayback() {
        releaseResources();
    }

    /**
     * 释放资源
     */
    final void releaseResources() {
        // Clearing queued messages drops any pending prepare, and the nulled field stops
        // onSurfaceTextureAvailable from sending new ones; quitSafely then stops the worker
        // looper.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    abstract void prepare();

    @Override
    public void onPrepared(MediaPlayer mp) {
        handlePrepared();
    }

    abstract void handlePrepared();

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 处理各种信息回调
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // 开始渲染
            post(new Runnable() {
                @Override
                public void run() {
                    handleRenderStart();
                }
            });
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 开始缓冲
            post(new Runnable() {
                @Override
                public void run() {
                    handleBufferingStart();
                }
            });
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 结束缓冲
            post(new Runnable() {
                @Override
                public void run() {
                    handleBufferingEnd();
                }
            });
        }

        return false;
    }

    abstract void handleRenderStart();

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        // 加载进度
        post(new Runnable() {
            @Override
            public void run() {
                onBufferingProgress(percent);
            }
        });
    }

    abstract void onBufferingProgress(int progress);


    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        // 播放异常
        post(new Runnable() {
            @Override
            public void run() {
                onPlayerError(what, extra);
            }
        });
        return true; //返回true让系统不会回调OnCompletionListener
    }

    abstract void onPlayerError(int what, int extra);

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完毕
        post(new Runnable() {
            @Override
            public void run() {
                handleCompletion();
            }
        });
    }

    abstract void handleCompletion();

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // 视频分辨率发生变化
        final int fWidth = width, fHeight = height;
        post(new Runnable() {
            @Override
            public void run() {
                handleVideoSizeChanged(fWidth, fHeight);
            }
        });
    }

    abstract void handleVideoSizeChanged(int width, int height);

    abstract void attachSurface();

    abstract void handleBufferingStart();

    abstract void handleBufferingEnd();


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // surface 可用,开始初始化播放器
        Log.e("VideoDebug", "onSurfaceTextureAvailable");
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        this.surface = new Surface(surface);

        if (surfaceRestorePending) {
            // 当前是被恢复
            surfaceRestorePending = false;
            attachSurface();
        } else {
            // 首次attach
            if (handler != null) {
                handler.sendEmptyMessage(MSG_PREPARE);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int i, int i2) {
        // surface 大小发生改变
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // surface 被销毁
        Log.e("VideoDebug", "onSurfaceTextureDestroyed");
        surface.release();
        surfaceRestorePending = true;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // surface 内容更新,无需处理
    }
}
