package com.oz.screencapture;

import material.com.base.app.BaseApplication;

/**
 * The recorder tests' Application: BaseApplication sets the instance that the recorder code reads.
 */
public class RecorderTestApp extends BaseApplication {
}
