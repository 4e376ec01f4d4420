package com.oz.keepalive;

import org.json.JSONException;
import org.json.JSONObject;

/** Pids and revive count kept across process starts (AppPrefs "APP_REVIVE_INFO"). */
public class ReviveInfo {

    public int initPid;
    public int lastPid;
    public int reviveCount;

    /** An empty or unreadable text gives a record of zeros. */
    public static ReviveInfo fromJson(String json) {
        ReviveInfo info = new ReviveInfo();
        try {
            JSONObject obj = new JSONObject(json);
            info.initPid = obj.optInt("initPid");
            info.lastPid = obj.optInt("lastPid");
            info.reviveCount = obj.optInt("reviveCount");
        } catch (JSONException | NullPointerException e) {
            // keeps the zeros
        }
        return info;
    }

    public String toJson() {
        try {
            return new JSONObject().put("initPid", initPid).put("lastPid", lastPid)
                    .put("reviveCount", reviveCount).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
