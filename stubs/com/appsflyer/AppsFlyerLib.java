// Stand-in for the AppsFlyer SDK 4.8 (not on Maven Central): attribution is an outside service and
// is not rebuilt; this keeps what the app sets and reaches no server.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private String customerUserId;
    private AppsFlyerConversionListener listener;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        listener = conversionListener;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void startTracking(Application application) {
        tracking = true;
    }
}
