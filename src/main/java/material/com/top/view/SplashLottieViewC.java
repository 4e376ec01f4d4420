/*
 * Plays a bundled raw video as a splash screen, starting half a second after inflation and hiding
 * the thumbnail once playback is ready. show() makes the view visible, stamps the start time and
 * reports a play event. Tapping the open-splash image reports how long the splash ran, pauses the
 * video, hides the view and calls the inherited finishListener. The Animator callbacks do nothing.
 */
package material.com.top.view;

import android.animation.Animator;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.oz.report.ReportFacade;

import material.com.base.app.BaseApplication;
import material.com.top.R;

public class SplashLottieViewC extends BaseSplashView implements View.OnClickListener {

    private ImageView openSplashImage;
    private CustomVideoView videoView;
    private ImageView thumbImage;

    private long playStartTime;
    private long skipTime;

    public SplashLottieViewC(@NonNull Context context) {
        super(context);
        initView();
    }

    public SplashLottieViewC(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_splash_lottie_c, this);
        thumbImage = findViewById(R.id.iv_thumb);
        openSplashImage = findViewById(R.id.img_open_splash);
        openSplashImage.setOnClickListener(this);
        videoView = findViewById(R.id.video_view_splash);

        // Video loading is deferred 500 ms after inflation, and the thumbnail covers the view
        // until the player is prepared.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        skipTime = System.currentTimeMillis();
        // The duration is measured from the time stored by show(), so show() must run first for
        // the value to be meaningful.
        ReportFacade.reportKeyValue("startSkip", "duration", String.valueOf(skipTime - playStartTime));
        skipSplash();
    }

    private void skipSplash() {
        videoView.pause();
        setVisibility(GONE);
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Built once at class load from the application context; the android.resource scheme with the
     * package name and raw id addresses the bundled video.
     */
    private static final String videoUri
            = "android.resource://" + BaseApplication.getContext().getPackageName() + "/"
            + R.raw.starup;
    private void playVideo() {
        Uri uri = Uri.parse(videoUri);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The thumbnail is hidden only after playback starts, so no empty frame shows
                // while the player prepares.
                videoView.start();
                thumbImage.setVisibility(INVISIBLE);
            }
        });
    }

    public void show() {
        playStartTime = System.currentTimeMillis();
        ReportFacade.report("startPlay");
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
