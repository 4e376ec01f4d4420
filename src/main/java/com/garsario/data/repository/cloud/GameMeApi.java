/*
 * Sends three kinds of JSON POST requests through the shared asynchronous HttpClient: user
 * feedback with a device profile, an FCM token registration, and a kill-count event. Each public
 * method follows the same pattern. It fires the callback's onStart synchronously, then builds a
 * JSONObject, and a JSONException there is only logged so a partly filled body is still sent. It
 * then posts the body and maps the HttpCallback outcome onto ApiCallbacks.Callback. Network and
 * HTTP failures both surface as a GameMeApiException with code -24, and a null callback is
 * accepted everywhere.
 */
package com.garsario.data.repository.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.garsario.data.repository.cloud.http.HttpCallback;
import com.garsario.data.repository.cloud.http.HttpClient;
import com.oz.config.AppPrefs;
import com.oz.report.identity.UserIdHelper;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInfo;
import material.com.base.util.AppState;
import material.com.base.util.DateUtils;
import material.com.base.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMeApi {
    static String TAG = "GameMeApi";

    /**
     * Posts feedback content plus a contact. Device details are serialized to text and sent under
     * the "phone" key rather than as a nested object. Certain contact values also set debug
     * preference flags or open a debug screen before the post is sent.
     */
    public static void sendFeedback(final Context context, String content, String contact, final ApiCallbacks.Callback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            // TextUtils.isEmpty covers both null and "", so either case falls back to a fixed
            // default address.
            if (TextUtils.isEmpty(contact)) {
                jsonObj.put("email", "info@test.cn");
            } else {
                jsonObj.put("email", contact);
            }
            JSONObject json = new JSONObject();
            // appV and appVC come from the application instance, while ver and vcode come from the
            // given context. vcode is sent as a string and appVC as a number.
            json.put("appV", AppInfo.getVersionName(BaseApplication.getInstance()));
            json.put("appVC", AppInfo.getVersionCode(BaseApplication.getInstance()));
            json.put("objectUuid", "com.ozteam.bigfoot");
            json.put("pkn", context.getPackageName());
            json.put("ver", AppInfo.getVersionName(context));
            json.put("vcode", String.valueOf(AppInfo.getVersionCode(context)));
            json.put("build_ts", String.valueOf(Build.TIME));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("mktname", Build.MANUFACTURER);
            json.put("device", Build.DEVICE);
            json.put("product", Build.PRODUCT);
            // Location fields are always sent as empty strings.
            json.put("country", "");
            json.put("region", "");
            json.put("city", "");
            json.put("osver", System.getProperty("os.version"));
            json.put("osname", System.getProperty("os.name"));
            json.put("api", String.valueOf(Build.VERSION.SDK_INT));
            json.put("lang", AppState.getLanguage());
            json.put("timezone", AppState.getTimezone());
            // The operator name is URL-encoded, so an operator such as "My Carrier" is sent as
            // "My+Carrier".
            json.put("mno", urlEncode(AppState.getOperator(context)));
            json.put("mid", UserIdHelper.getUserId(context));
            json.put("resh", String.valueOf(DensityUtil.getScreenHeight(context)));
            json.put("resw", String.valueOf(DensityUtil.getScreenWidth(context)));
            json.put("density", String.valueOf(context.getResources().getDisplayMetrics().density));
            // event_localdate and event_ts each read the clock separately, so they can differ by a
            // few milliseconds.
            json.put("event_localdate", AppState.formatLocalDate(System.currentTimeMillis()));
            json.put("event_ts", String.valueOf(System.currentTimeMillis()));
            // The device object is embedded as its JSON text, so the server receives an escaped
            // string under "phone".
            jsonObj.put("phone", json.toString());

        } catch (JSONException e) {
            // Only logged: the request still goes out with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }

        // Contact matching is case-insensitive, and the preference flags are written before the
        // request is sent, whatever its outcome.
        try {
            // Special contact addresses toggle debug options
            if ("ilovetest@app.example".equalsIgnoreCase(contact)
                    || "iloveqa@app.example".equalsIgnoreCase(contact)) {
                AppPrefs.setKeepAliveFlag("MSG_DEBUG_INFO_SHOW", true);
                AppPrefs.setKeepAliveFlag("MSG_DEBUG_RECT_SHOW", true);
            } else if ("iloveapp@app.example".equalsIgnoreCase(contact)) {
                AppPrefs.setKeepAliveFlag("MSG_DEBUG_INFO_SHOW", false);
                AppPrefs.setKeepAliveFlag("MSG_DEBUG_RECT_SHOW", false);
                AppPrefs.setKeepAliveFlag("DEBUG_IMG", false);
            } else if ("ilovedev@app.example".equalsIgnoreCase(contact)) {
                AppPrefs.setKeepAliveFlag("MSG_DEBUG_INFO_SHOW", true);
                AppPrefs.setKeepAliveFlag("MSG_DEBUG_RECT_SHOW", true);
                AppPrefs.setKeepAliveFlag("DEBUG_IMG", true);
            } else if ("debug@app.example".equalsIgnoreCase(contact)) {
                // Opens the debug activity by its class name from the given context and also
                // persists a debug_state flag.
                Intent intent = new Intent();
                intent.setClassName(context, "material.com.top.ui.activity.DebugActivity");
                context.startActivity(intent);
                AppPrefs.setKeepAliveFlag("debug_state", true);

            }
            // Any exception thrown synchronously in this block, including from the debug branches
            // above, is reported through onError with the exception's message, and the post is
            // skipped.
            HttpClient.post("http://feedback.service.example/hk/gf/api/v1/comment/save",
                    jsonObj.toString(), new HttpCallback<String>() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                // HTTP and network failures lose their detail: only code -24 is
                                // passed on, with no message.
                                callback.onError(new GameMeApiException(-24));
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new GameMeApiException(-24, e.getMessage()));
            }
        }
    }

    /**
     * Registers an FCM token together with the local time, the time-zone ID and the app version.
     */
    public static void pushFcmToken(String token, final ApiCallbacks.Callback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // The time is formatted in the default zone, so 3:00:02 pm gives a time part of
            // 15:00:02. The tz field carries the zone ID needed to interpret it.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                    new Date(System.currentTimeMillis()));
            String timezone = Calendar.getInstance().getTimeZone().getID();
            jsonObj.put("fcmToken", token);
            jsonObj.put("time", time);
            jsonObj.put("tz", timezone);
            jsonObj.put("appV", AppInfo.getVersionName(BaseApplication.getInstance()));
            jsonObj.put("appVC", AppInfo.getVersionCode(BaseApplication.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Failures and successes are mapped exactly as in sendFeedback.
            HttpClient.post("http://reg.gw.registry.example/api/v1/pushFcm",
                    jsonObj.toString(), new HttpCallback<String>() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                callback.onError(new GameMeApiException(-24));
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new GameMeApiException(-24, e.getMessage()));
            }
        }
    }

    /**
     * Posts a kill event for the given package. killNum is passed through unparsed as a string
     * under event_param.kills.
     */
    public static void pushKillNotification(String token, String packName, String killNum, final ApiCallbacks.Callback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                    new Date(System.currentTimeMillis()));
            String timezone = Calendar.getInstance().getTimeZone().getID();
            jsonObj.put("fcmToken", token);
            // Unlike pushFcmToken, this body also carries the user id.
            jsonObj.put("mid", UserIdHelper.getUserId(BaseApplication.getInstance()));
            jsonObj.put("time", time);
            jsonObj.put("tz", timezone);
            jsonObj.put("appV", AppInfo.getVersionName(BaseApplication.getInstance()));
            jsonObj.put("appVC", AppInfo.getVersionCode(BaseApplication.getInstance()));
            jsonObj.put("packName", packName);

            jsonObj.put("event_localdate", DateUtils.getLocalDate());
            jsonObj.put("event_ts", String.valueOf(System.currentTimeMillis()));
            // event_name is the formatted time followed by " - kill the enemy".
            jsonObj.put("event_name", time + " - kill the enemy");
            JSONObject obj = new JSONObject();
            obj.put("kills", killNum);
            // event_param is nested as a real JSON object, unlike the stringified "phone" field in
            // sendFeedback.
            jsonObj.put("event_param", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            HttpClient.post("https://push.service.example/api/v2/pushFcm",
                    jsonObj.toString(), new HttpCallback<String>() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                callback.onError(new GameMeApiException(-24));
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new GameMeApiException(-24, e.getMessage()));
            }
        }
    }

    /**
     * Uses form encoding in UTF-8, so spaces become '+'. An empty input returns "" immediately,
     * and an unsupported-encoding failure also leaves the result "".
     */
    private static String urlEncode(String str) {
        String encoded = "";
        if (str.equals("")) {
            return encoded;
        }
        try {
            encoded = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }
}
