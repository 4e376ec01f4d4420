package material.com.top.ui.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.oz.report.ReportFacade;

public class HomeDetailVideoPlayer extends JzvdStd {
    public HomeDetailVideoPlayer(Context context) {
        super(context);
    }

    public HomeDetailVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(cn.jzvd.JZDataSource state, int screen) {
        // The superclass state change runs first, so the visibility changes and the reset of
        // FULLSCREEN_ORIENTATION apply on top of it.
        super.setUp(state, screen);
        backButton.setVisibility(GONE);
        batteryTimeLayout.setVisibility(GONE);
        JzvdStd.FULLSCREEN_ORIENTATION = -1;
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // Reported only after the superclass handling has run.
        ReportFacade.report("videoPlayErrorDisplay");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        ReportFacade.report("videoPlayDisplay");
    }
}
