package com.garsario.data;

import material.com.base.app.BaseApplication;

/**
 * The data area's code reaches the app through BaseApplication.getInstance(); its tests run with
 * this one instead of the manifest's BigFootApplication, so the app's start (loaders, keep-alive)
 * stays out of them.
 */
public class DataTestApp extends BaseApplication {
}
