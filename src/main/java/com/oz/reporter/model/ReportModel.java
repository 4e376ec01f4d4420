/*
 * Turns an event name and its parameter map into the JSON string that gets posted. One static
 * instance is reused: build refreshes its event fields, and when the instance is missing or
 * ReporterSettings flags a rebuild, init recreates it and fills the static globalParams map with
 * app, device, screen and locale values. That map is attached by reference, so parameters added
 * later appear in every following event, and toJson merges them with the event's own parameters.
 */
package com.oz.reporter.model;

import android.text.TextUtils;

import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.database.manager.ReporterSettings;
import com.oz.reporter.util.AppInfo;
import com.oz.reporter.util.DateTimeUtil;
import com.oz.reporter.util.DeviceIdProvider;
import com.oz.reporter.util.DeviceInfo;
import com.oz.reporter.util.Logger;
import com.oz.reporter.util.OperatorUtil;
import com.oz.reporter.util.ScreenInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportModel {
    private static ReportModel instance;
    /**
     * Never cleared; init only rewrites its own default keys, so a caller's parameter survives
     * rebuilds unless it shares a name such as ver, which the next init replaces with the app
     * version.
     */
    private static Map<String,Object> globalParams = new HashMap<>();

    //维度
    public Map<String,Object> commonParams;

    //事件
    public String eventName;
    public long eventTimeMillis;
    public List<EventParam> eventParams;

    public String timestamp;

    public static String build(String event, HashMap<String,Object> params){
        if (instance == null || ReporterSettings.isNeedInit()){
            Logger.logLong("reportModel","init");
            init();
            // Clearing the flag means added global params cause one rebuild, on the next build
            // call, and not one per event.
            ReporterSettings.setNeedInit(false);
        }

        instance.eventName = event;
        instance.eventTimeMillis = System.currentTimeMillis();
        instance.timestamp = DateTimeUtil.formatDate(System.currentTimeMillis());

        // With a null map, toJson writes neither event_name nor event_param, only the common
        // fields.
        if (params == null){
            instance.eventParams= null;
        }else {
            instance.eventParams = toParamList(params);
        }
        return instance.toJson();
    }

    /**
     * Iterates a HashMap, so the order of the event_param array need not match the order in which
     * keys were added.
     */
    private static List<EventParam> toParamList(HashMap<String, Object> params) {
        List<EventParam> eventParams = new ArrayList<>();
        Set<Entry<String,Object>> entrySet = params.entrySet();
        for (Iterator<Entry<String, Object>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<String, Object> entry = it.next();
            eventParams.add(new EventParam(entry.getKey(),entry.getValue()));
        }
        return eventParams;
    }

    public static void putGlobalParam(String paramName,Object value){
        globalParams.put(paramName,value);
    }

    private static void attachGlobalParams(){
        // Assigns the map itself, so later putGlobalParam calls, such as the logid written on each
        // send, show up without another init.
        instance.commonParams = globalParams;
    }


    public static void init() {
        instance = new ReportModel();
        // ReporterConfig.getInstance must already be set, because every context-based value below
        // reads it.
        String projectName = ReporterConfig.getInstance().getProjectName();
        putGlobalParam("project",TextUtils.isEmpty(projectName)?ReporterSettings.getProject():projectName);
        putGlobalParam("pkn",AppInfo.getPackageName(ReporterConfig.getInstance().getContext()));
        putGlobalParam("ver",AppInfo.getVersionName(ReporterConfig.getInstance().getContext()));
        putGlobalParam("vcode",String.valueOf(AppInfo.getVersionCode(ReporterConfig.getInstance().getContext())));

        putGlobalParam("build_ts",String.valueOf(DeviceInfo.getBuildTime()));

        putGlobalParam("brand",DeviceInfo.getBrand());
        // Only the model and operator names are URL-encoded here; the other strings are stored as
        // returned.
        putGlobalParam("model",urlEncode(DeviceInfo.getModel()));
        putGlobalParam("mktname",DeviceInfo.getManufacturer());
        putGlobalParam("device",DeviceInfo.getDevice());
        putGlobalParam("product",DeviceInfo.getProduct());

        putGlobalParam("country","");
        putGlobalParam("region","");
        putGlobalParam("city","");

        putGlobalParam("osver",DeviceInfo.getOsVersion());
        putGlobalParam("osname",DeviceInfo.getOsName());
        putGlobalParam("api",String.valueOf(DeviceInfo.getSdkVersion()));

        putGlobalParam("lang", AppInfo.getLanguage());
        putGlobalParam("timezone", DateTimeUtil.getTimeZoneName());

        putGlobalParam("mno", urlEncode(OperatorUtil.getOperatorName(ReporterConfig.getInstance().getContext())));
        putGlobalParam("mid", DeviceIdProvider.getDeviceId(ReporterConfig.getInstance().getContext()));
        putGlobalParam("resh", String.valueOf(ScreenInfo.getHeight(ReporterConfig.getInstance().getContext())));
        putGlobalParam("resw", String.valueOf(ScreenInfo.getWidth(ReporterConfig.getInstance().getContext())));
        putGlobalParam("density", String.valueOf(ScreenInfo.getDensity(ReporterConfig.getInstance().getContext())));
        // Both are captured once here, so every event until the next rebuild carries the same
        // values.
        putGlobalParam("event_localdate", DateTimeUtil.formatDate(System.currentTimeMillis()));
        putGlobalParam("event_ts", String.valueOf(System.currentTimeMillis()));

        attachGlobalParams();
    }



    public String toJson(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Common fields become top-level keys of the output object.
            if ( commonParams != null && commonParams.size() > 0) {
                Set<Entry<String,Object>> entrySet = commonParams.entrySet();
                for (Iterator<Entry<String, Object>> it = entrySet.iterator(); it.hasNext();) {
                    Map.Entry<String, Object> entry = it.next();
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            if (eventParams != null){
                JSONArray jsons = new JSONArray();
                for (int i = 0; i < eventParams.size(); i++) {
                    EventParam param = eventParams.get(i);
                    JSONObject json = new JSONObject();
                    json.put("key",param.getKey());
                    json.put("value",param.getValue());
                    // Each parameter becomes an object with key and value at index i of the
                    // event_param array.
                    jsons.put(i,json);
                }

                jsonObject.put("event_name",eventName);
                jsonObject.put("event_param",jsons);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the result is an empty string, which RequestBuilder then sends with
            // no body.
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * URLEncoder turns spaces into plus signs and unsafe bytes into percent escapes, so ab c is
     * stored as ab+c; empty input comes back unchanged.
     */
    private static String urlEncode(String model) {
        if (model.equals("")) return model;
        try {
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 were unsupported, the value falls back to empty.
            model = "";
        }
        return model;
    }


}
