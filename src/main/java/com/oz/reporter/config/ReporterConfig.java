/*
 * Holds the SDK's context, project name, log mode and endpoint in a process-wide singleton.
 * Callers build an instance and pass it to init, then read it back through getInstance, which logs
 * and returns null until init has run.
 */
package com.oz.reporter.config;

import android.content.Context;

import com.oz.reporter.util.Logger;

public class ReporterConfig {
    private static final String TAG = "a";
    private static ReporterConfig instance;
    private Context context;
    private int logMode;
    private String projectName;

    public String serverUrl = "https://events.example/v1";

    public ReporterConfig(Context context, String projectName,int logMode){
        this.context = context;
        this.projectName = projectName;
        this.logMode = logMode;
    }

    public ReporterConfig(Context context, String projectName){
        this.context = context;
        this.projectName = projectName;
        this.logMode = 0;
    }


    public static ReporterConfig getInstance() {
        if (instance == null){
            Logger.logLong("TAG","ReporterConfig is not init in your application");
        }
        return instance;
    }

    /**
     * Only context, project name and log mode are copied into the fresh singleton, so the stored
     * instance's serverUrl is always the field's default, whatever was set on the argument.
     */
    public static void init(ReporterConfig configuration){
        instance = new ReporterConfig(configuration.context,configuration.projectName,configuration.logMode);
    }

    public int getLogMode() {
        return logMode;
    }

    public String getProjectName() {
        return projectName;
    }


    public Context getContext() {
        if (context == null){
            Logger.logLong("TAG","Context is not init in your application");
        }
        return context;
    }
}
