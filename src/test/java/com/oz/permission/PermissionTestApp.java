package com.oz.permission;

import material.com.base.app.BaseApplication;

/**
 * The tests' Application: BaseApplication.getInstance() is what the flow starts its screens from.
 */
public class PermissionTestApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
