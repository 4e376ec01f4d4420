/*
 * Concrete player that fills the base's hooks with a looping MediaPlayer drawn into a
 * center-cropping texture view, and reports state changes to a PlayerCallback. Preparation runs on
 * the base's worker thread and also registers accelerometer and magnetometer listeners. Each
 * accelerometer reading becomes a roll angle that tilts the crop once the player is prepared.
 * stopPlayback removes the sensors and the player after the base has released its thread and
 * surface. The first render after each reset of the recording flag records a start timestamp that
 * callers can read back.
 */
package material.com.top.ui.video;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayer extends BaseVideoPlayer implements SensorEventListener {
    private static final String LOG_TAG = "VideoPlayer";
    private CropVideoView cropView;
    private MediaPlayer mediaPlayer;
    private String dataSource;
    private PlayerCallback callback;
    private SensorManager sensorManager;
    private float[] orientationAngles;
    private float[] rotationMatrix;
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Atomic flags; prepared, for example, is set on the unposted onPrepared path and read in the
     * sensor callbacks.
     */
    private AtomicBoolean prepared = new AtomicBoolean(false);
    private AtomicBoolean playWhenReady = new AtomicBoolean(false);
    private AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Stays -1 until the first render start is recorded.
     */
    private long playStartTime = -1;
    private int errorCount = 0;
    private int maxErrors = 5;
    private Context context;


    public VideoPlayer(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        this.context = context;
        orientationAngles = new float[3];
        gravity = new float[3];
        rotationMatrix = new float[9];
        geomagnetic = new float[3];
        // The crop view sends its texture events to this player, which is how the base learns when
        // to prepare.
        cropView = new CropVideoView(context);
        cropView.setSurfaceTextureListener(this);
        //居中视频显示
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        cropView.setLayoutParams(params);
        addView(cropView);
    }

    public void setPlayerCallBack(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    void prepare() {
        try {
            registerSensorListeners();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setLooping(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "prepare is error : " + e.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError();
                }
            });
        }
    }

    @Override
    void attachSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    void handlePrepared() {
        prepared.set(true);
        if (playWhenReady.get()) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
        if (callback != null) callback.onPrepared();
    }

    @Override
    void handleRenderStart() {
        if (callback != null) {
            callback.onRenderStart();
            if (!recording.get()) {
                recording.set(true);
                playStartTime = System.currentTimeMillis();
                callback.onRecordStart(playStartTime);
            }
        }
    }

    @Override
    void onPlayerError(int what, int extra) {
        // 忽略任一值为 38 / -38 的错误
        if (what == 38 || extra == -38
                || what == -38 || extra == 38) {
            return;
        }
        if (extra == -19 || extra == -2147483648 || extra == -2147483646) {
            // 忽略这些 extra 错误码
            return;
        }
        Log.e(LOG_TAG, "onError : what : " + what + ",extra : " + extra + ",url : " + dataSource);
        if (callback != null) callback.onError();
    }

    @Override
    void stopPlayback() {
        super.stopPlayback();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (mediaPlayer != null) {
            //如果视频在播放，就停止播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // 重置MediaPlayer到初始状态
            mediaPlayer.reset();
            // 释放相关资源
            mediaPlayer.release();
        }
    }

    @Override
    void handleCompletion() {

    }

    @Override
    void handleVideoSizeChanged(int width, int height) {
        cropView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    @Override
    void handleBufferingStart() {
        if (callback != null) callback.onBufferingStart();
    }

    @Override
    void handleBufferingEnd() {
        if (callback != null) callback.onBufferingEnd();
    }

    @Override
    void onBufferingProgress(int progress) {

    }

    private void registerSensorListeners() {
        // Both sensors are registered on each prepare, with this view as the listener.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            double mZ = Math.toDegrees(orientationAngles[2]);//翻滚角（roll），单位：度
            if (cropView != null && prepared.get()) {
                cropView.applyRotation(mZ);
            }
        }
    }

    /**
     * Setting the flag to false lets the next render start record a new start time.
     */
    public void setIsRecordStart(boolean flag) {
        this.recording.set(flag);
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    /**
     * Duration in milliseconds from MediaPlayer, or 0 when there is no player or the call throws.
     */
    public long getDuration() {
        long ret = 0;
        try {
            if (mediaPlayer != null) {
                ret = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Position in milliseconds, with the same 0 fallback as getDuration.
     */
    public long getCurrentPosition() {
        long ret = 0;
        try {
            if (mediaPlayer != null) {
                ret = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
