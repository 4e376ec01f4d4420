/*
 * Reads card and share lists from a JSON config string kept in app preferences, and reads text
 * files from the app's assets. getCards and getShares use the same lazily loaded cachedJson. They
 * differ only in which top-level array they pull out and which bean type Gson builds from it.
 */
package com.garsario.data.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garsario.data.bean.CardBean;
import com.garsario.data.bean.ShareBean;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import material.com.base.app.BaseApplication;
import material.com.base.util.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigfootConfig {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static BigfootConfig instance;

    private boolean loaded = false;
    /**
     * Loaded from preferences once it is non-empty and then reused, so later preference changes
     * are not seen by this instance.
     */
    private String cachedJson;

    public static BigfootConfig getInstance() {
        if (instance == null) {
            synchronized (BigfootConfig.class) {
                if (instance == null) {
                    instance = new BigfootConfig();
                }
            }
        }
        return instance;
    }


    public List<CardBean> getCards() {
        List<CardBean> cardBeans = null;
        // An empty value is re-read on every call, so a config stored later is still picked up.
        if (TextUtils.isEmpty(cachedJson)) {
            cachedJson = PrefStore.getString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", "");
        }
        // Every missing, unparsable or empty case returns null, never an empty list.
        if (TextUtils.isEmpty(cachedJson)) {
            return cardBeans;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(cachedJson);
        } catch (JSONException e) {
            return cardBeans;
        }
        JSONArray jsonArray = json.optJSONArray("card");
        if (jsonArray == null || jsonArray.length() == 0)
            return cardBeans;
        try {
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<CardBean>>() {
            }.getType();
            // A Gson failure is caught and also yields null.
            cardBeans = gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardBeans;
    }

    public List<ShareBean> getShares() {
        List<ShareBean> shareBeans = null;
        if (TextUtils.isEmpty(cachedJson)) {
            cachedJson = PrefStore.getString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", "");
        }
        if (TextUtils.isEmpty(cachedJson)) {
            return shareBeans;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(cachedJson);
        } catch (JSONException e) {
            return shareBeans;
        }
        JSONArray jsonArray = json.optJSONArray("share");
        if (jsonArray == null || jsonArray.length() == 0)
            return shareBeans;
        try {
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ShareBean>>() {
            }.getType();
            shareBeans = gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareBeans;
    }

    public String readAsset(String jsonName) {
        return readAssetText(jsonName);
    }



    private String readAssetText(String filename) {
        StringBuilder buf = new StringBuilder();
        AssetManager am = BaseApplication.getInstance().getAssets();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open(filename)))) {

            String str;
            // readLine drops line breaks, so lines are joined with no separator; a file with lines
            // "{" and "}" gives "{}".
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure any partly read text is discarded and an empty string is returned.
            buf.delete(0, buf.length());
        }
        return buf.toString().trim();
    }

}
