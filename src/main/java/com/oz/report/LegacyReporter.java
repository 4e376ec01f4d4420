/*
 * Forwards to ReporterFacade. enabled gates only logEvent, so properties and debug mode still
 * reach the facade when disabled.
 */
package com.oz.report;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oz.reporter.facade.ReporterFacade;

import java.util.HashMap;

class LegacyReporter implements Reporter {

    private boolean enabled = true;

    @Override
    public void init(Context cxt, String appId) {
        ReporterFacade.init(cxt, appId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setDebugMode(boolean debug) {
        ReporterFacade.setDebug(debug);
    }

    @Override
    public void setProperty(String key, Object value) {
        try {
            // Failures are printed and swallowed.
            ReporterFacade.addGlobalParam(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEvent(@NonNull String name, HashMap<String, Object> params) {
        if(enabled) {
            ReporterFacade.report(name, params);
        }
    }
}
