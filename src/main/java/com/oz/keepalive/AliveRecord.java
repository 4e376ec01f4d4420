package com.oz.keepalive;

import org.json.JSONException;
import org.json.JSONObject;

/** What AliveJobService knows of the process between runs: its pid and how often it restarted. */
public class AliveRecord {

    public int pid;
    public int restartCount;
    public long startTime;
    public long lastCountTime;

    /** An empty or unreadable text gives a record of zeros. */
    public static AliveRecord deserialize(String text) {
        AliveRecord record = new AliveRecord();
        try {
            JSONObject obj = new JSONObject(text);
            record.pid = obj.optInt("pid");
            record.restartCount = obj.optInt("restartCount");
            record.startTime = obj.optLong("startTime");
            record.lastCountTime = obj.optLong("lastCountTime");
        } catch (JSONException | NullPointerException e) {
            // keeps the zeros
        }
        return record;
    }

    public String serialize() {
        try {
            return new JSONObject().put("pid", pid).put("restartCount", restartCount)
                    .put("startTime", startTime).put("lastCountTime", lastCountTime).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
