/*
 * Helpers for the abtest flow: parse turns stored or fetched JSON into AbTestResp,
 * buildReportParams gathers app and device details into the JSON body that RemoteFetcher posts,
 * and log writes under the abtest logger tag. The private helpers each supply one field of that
 * body.
 */
package com.garsario.data.config.abtest;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.garsario.data.bean.AbTestResp;
import com.google.gson.Gson;
import com.oz.report.identity.UserIdHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInfo;
import material.com.base.util.DensityUtil;

public class AbTestUtil {

    // Parse json to java object.
    //将服务端取到的abtest值转为对象
    @Nullable
    static AbTestResp parse(@Nullable String json) {
        // Returns null for empty input and when Gson throws, so callers need only one null check.
        if (TextUtils.isEmpty(json)) return null;
        AbTestResp abTestResp = null;
        try {
            abTestResp = new Gson().fromJson(json, AbTestResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abTestResp;
    }

    static String buildReportParams() {
        // A raw HashMap of strings, which Gson writes as one flat JSON object.
        Map params = new HashMap();
        Context context = BaseApplication.getContext();
        params.put("pkn", context.getPackageName());
        params.put("ver", AppInfo.getVersionName(context));
        params.put("vcode", String.valueOf(AppInfo.getVersionCode(context)));
        params.put("build_ts", String.valueOf(Build.TIME));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("mktname", Build.MANUFACTURER);
        params.put("device", Build.DEVICE);
        params.put("product", Build.PRODUCT);
        // location fields are sent empty
        params.put("country", "");
        params.put("region", "");
        params.put("city", "");

        params.put("osver", System.getProperty("os.version"));
        params.put("osname", System.getProperty("os.name"));
        params.put("api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("lang", locale());
        params.put("timezone", timezone());
        // The carrier name is URL-encoded before going into the JSON, so a name like "My Net" is
        // sent as "My+Net".
        params.put("mno", urlEncode(carrierName(context)));
        params.put("mid", UserIdHelper.getUserId(context));
        params.put("resh", String.valueOf(DensityUtil.getScreenHeight(context)));
        params.put("resw", String.valueOf(DensityUtil.getScreenWidth(context)));
        params.put("density", String.valueOf(context.getResources().getDisplayMetrics().density));
        // The date and the timestamp come from two separate clock reads, so they can differ by a
        // few milliseconds and, near midnight, by a day.
        params.put("event_localdate", AbTestUtil.formatDate(System.currentTimeMillis()));
        params.put("event_ts", String.valueOf(System.currentTimeMillis()));

        return new Gson().toJson(params);
    }

    /**
     * args fill the format placeholders in msg, as in log("url %s", url).
     */
    public static void log(@NonNull String msg, @Nullable Object... args) {
        Logger.t("abtest").d(msg, args);
    }


    private static String locale() {
        Locale locale;
        // On API 24 and up the first entry of the user's locale list is used. English in the
        // United States gives "en-US", and a locale with no country gives "en-".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    private static String timezone() {
        TimeZone localZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        // daylight=false gives the standard-time short name in US English, even while daylight
        // time is in effect.
        return localZone.getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    private static String urlEncode(String string) {
        if (string.equals("")) return "";
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String carrierName(Context context) {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }
    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        // SimpleDateFormat uses the device's default time zone, so the result is the local
        // calendar day; a new formatter is built on each call.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }
}
