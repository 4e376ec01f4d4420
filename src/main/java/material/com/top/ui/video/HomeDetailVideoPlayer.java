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
    public void a(cn.jzvd.a_2 state, int screen) {
        // The superclass state change runs first, so the visibility changes and the reset of d
        // apply on top of it.
        super.a(state, screen);
        r.setVisibility(GONE);
        U.setVisibility(GONE);
        JzvdStd.d = -1;
    }

    @Override
    public void m() {
        super.m();
        // Reported only after the superclass handling has run.
        ReportFacade.report("videoPlayErrorDisplay");
    }

    @Override
    public void i() {
        super.i();
        ReportFacade.report("videoPlayDisplay");
    }
}
