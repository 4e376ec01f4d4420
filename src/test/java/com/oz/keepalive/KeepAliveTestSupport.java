package com.oz.keepalive;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.garsario.data.config.AbTestConfig;
import com.garsario.data.config.abtest.AbTestData;

import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The A/B tags and the running work service that the keep-alive strategies look at. */
public class KeepAliveTestSupport {

    /** Gives every keep-alive campaign the tag that turns its strategy on. */
    public static void tagAllCampaignsB() {
        StringBuilder json = new StringBuilder("{\"code\":0,\"msg\":\"ok\",\"data\":[");
        String[] campaigns = {"test_pixellock", "test_active", "test_blankmusic", "test_circularmusic",
                "test_jobschduel", "test_notification"};
        for (int i = 0; i < campaigns.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"campaign\":\"").append(campaigns[i]).append("\",\"tag\":\"B\"}");
        }
        AbTestData.LocalStore.save(json.append("]}").toString());
        // the config keeps what an earlier test had it load: let it read these tags
        ReflectionHelpers.setField(AbTestConfig.getInstance(), "tests", null);
    }

    /** Makes ActivityManager list WorkDeamonService as running, as it is once started. */
    public static void workServiceRunning(Context context) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, WorkDeamonService.class);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));
    }
}
