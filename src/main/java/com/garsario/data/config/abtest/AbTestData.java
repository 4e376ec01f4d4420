/*
 * Fetches the abtest response from the server and keeps the raw JSON in RemotePreferences.
 * RemoteFetcher posts device parameters built by AbTestUtil to a per-user URL and hands only valid
 * responses to LocalStore. The write to that store is what AbTestConfig observes to rebuild its
 * report values.
 */
package com.garsario.data.config.abtest;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.garsario.data.bean.AbTestResp;
import com.garsario.data.config.HttpUtil;
import com.calveto.RemotePreferences;
import com.oz.report.identity.UserIdHelper;

import material.com.base.app.BaseApplication;

/**
 * Abtest Data : local cache and remote fetch.
 */
public class AbTestData {

    /**
     * Fetch json from remote server
     */
    public static class RemoteFetcher {

        /**
         * The user id from UserIdHelper is placed in the last path segment.
         */
        private static String buildUrl() {
            //abtest接口url
            return String.format("http://ab.example:8080/v1/bdp/abtest/distribute/get/%s",
                    UserIdHelper.getUserId(BaseApplication.getInstance()));
        }

        public static void fetch() {
            // 请求地址
            String url = buildUrl();
            //建立请求数据
            String params = AbTestUtil.buildReportParams();
            AbTestUtil.log("url %s \n params %s", url, params);
            //后台请求
            String json = HttpUtil.postJson(url, params);

            if (TextUtils.isEmpty(json)) return;
            AbTestResp resp = AbTestUtil.parse(json);
            // Empty, unparsable or not-ok responses return without saving, so the previous cache
            // stays in place.
            if (resp == null || !resp.isOk()) return;
            LocalStore.save(json);
        }

    }

    /**
     * Reads and writes the locally cached abtest json.
     */
    public static class LocalStore {
        static final String PREFS_NAME = "abtest";
        static final String KEY_CONFIG = "key_abtest_config";


        //本地保存
        public static void save(String json) {
            AbTestUtil.log("local save json :%s", json);
            prefs()
                    .putString2(KEY_CONFIG, json);
        }

        @Nullable
        public static AbTestResp load() {
            // A missing key reads as an empty string, which parse turns into null.
            String json = prefs().getString2(KEY_CONFIG, "");
            Logger.d("local load json %s", json);
            return AbTestUtil.parse(json);
        }

        private static RemotePreferences prefs() {
            return RemotePreferences.create(BaseApplication.getContext(), PREFS_NAME);
        }

    }


}
