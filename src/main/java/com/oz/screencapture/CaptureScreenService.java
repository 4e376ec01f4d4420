package com.oz.screencapture;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oz.screencapture.facade.ScreenCaptureFacade;

/**
 * Answers capture questions for CaptureClient over ICaptureService.
 */
public class CaptureScreenService extends Service {

    final ICaptureService.Stub binder = new ICaptureService.Stub() {
        /**
         * The recording size for quality level dst (0 to 4), as "WIDTHxHEIGHT"; level 0 is the
         * screen's own size rounded down to a multiple of 16.
         */
        @Override
        public String getResolution(int dst) {
            String res = CaptureOptions.Choices.resolutions[dst];
            if (res.contains("WxH")) {
                ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
                return (facade.width / 16) * 16 + "x" + (facade.height / 16) * 16;
            }
            return res;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
