/*
 * Public entry points of the SDK, each forwarding to ReporterDispatcher; init must come first,
 * because report drops events until the config singleton exists.
 */
package com.oz.reporter.facade;

import android.content.Context;

import com.oz.reporter.util.Logger;

import java.util.HashMap;

/**
 * 上报门面类，提供初始化和Api的直接调用
 */
public class ReporterFacade {

    /**
     * 初始化SDK
     * @param context 请使用全局Application Context
     * @param project 你的项目唯一标识
     */
    public static void init(Context context ,
                            String project
                            ){
        ReporterDispatcher.init(context,project);
    }

    public static void setDebug(boolean isDebug){
        // Only sets Logger.enabled.
        Logger.enabled = isDebug;
    }

    /**
     * The parameter joins every later event and makes the next report rebuild the model.
     */
    public static void addGlobalParam(String key ,
                                      Object value){
        ReporterDispatcher.addGlobalParam(key,value);
    }

    public static void report(String eventName, HashMap<String, Object> params){
        ReporterDispatcher.send(eventName,params);
    }

}
