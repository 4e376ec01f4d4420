package com.oz.keepalive;

import material.com.base.app.BaseApplication;

/** Test application: sets BaseApplication.getInstance() and counts initSdk calls. */
public class KeepAliveTestApp extends BaseApplication {
    public int initSdkCalls;

    @Override
    public void initSdk() {
        initSdkCalls++;
    }
}
