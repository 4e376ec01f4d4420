package com.garsario.data;

import material.com.base.app.BaseApplication;

/**
 * The data area's code reaches the app through BaseApplication.getInstance(); the app's own
 * Application is not in the manifest yet, so the tests run with this one.
 */
public class DataTestApp extends BaseApplication {
}
