/*
 * Common contract for analytics backends; ReportManager calls each method on every registered
 * implementation.
 */
package com.oz.report;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * <br> ClassName:   Reporter
 */
interface Reporter {
    void init(Context cxt, String appId);

    void setProperty(String key, Object value);

    void logEvent(@NonNull String name, HashMap<String, Object> params);

    void setDebugMode(boolean  mode);
}
