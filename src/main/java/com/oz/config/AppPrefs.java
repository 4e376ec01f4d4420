/*
 * Static getters and setters over two named RemotePreferences stores, "APP_KEEP_ALIVE" and
 * "APP_GAME", created once when the class is loaded. The keep-alive store holds the heartbeat
 * time, app id, revive info, alive record, caller-named flags, the merged-video id and time,
 * crosshair settings and a heat uuid under fixed keys. The game store holds caller-keyed strings
 * and longs. Every getter passes a default to the store: 0, "" or one the caller gives.
 */
package com.oz.config;

import com.calveto.RemotePreferences;

import material.com.base.app.BaseApplication;

public class AppPrefs {

    /**
     * Both stores are built in static initializers, so BaseApplication.getInstance() must already
     * be usable the first time any AppPrefs method runs.
     */
    static  RemotePreferences keepAliveStore =  RemotePreferences.create(BaseApplication.getInstance(), "APP_KEEP_ALIVE");
    static  RemotePreferences gameStore =  RemotePreferences.create(BaseApplication.getInstance(), "APP_GAME");


    public static long getHeartTime() {
      return   keepAliveStore.getLong2("APP_HEART", 0);
    }

    /**
     * Stores wall-clock milliseconds since the epoch, so a gap computed against a later value can
     * jump if the device clock is changed; getHeartTime passes 0 as its default.
     */
    public static void saveHeartTime() {
        keepAliveStore.putLong2("APP_HEART", System.currentTimeMillis());
    }

    /**
     * The app id is written here, but no getter for "APP_ID" exists in this class.
     */
    public static void setAppId(int appId) {
        keepAliveStore.putInt2("APP_ID",appId);
    }

    public static void setReviveInfo(String info) {
        keepAliveStore.putString2("APP_REVIVE_INFO", info);
    }

    /**
     * fileName is used directly as the key in the keep-alive store, so it shares that key space
     * with fixed keys such as "APP_HEART" and "APP_REVIVE_INFO"; passing one of those names would
     * overwrite that value.
     */
    public static void setKeepAliveFlag(String fileName, boolean value) {
        keepAliveStore.putBoolean2(fileName, value);
    }

    public static boolean getKeepAliveFlag(String fileName, boolean defValue) {
        return keepAliveStore.getBoolean3(fileName, defValue);
    }

    public static String getReviveInfo() {
        return keepAliveStore.getString2("APP_REVIVE_INFO", "");
    }

    /**
     * The keep-alive job's record (AliveRecord's serialized form); "" until it is first saved.
     */
    public static String getAliveRecord() {
        return keepAliveStore.getString2("APP_ALIVE_RECORD", "");
    }

    public static void saveAliveRecord(String record) {
        keepAliveStore.putString2("APP_ALIVE_RECORD", record);
    }

    /**
     * The keep-alive values in one line, for the log.
     */
    public static String dump() {
        // The three values are read in separate calls, so a write made between them can show up in
        // only part of the line.
        return "heart=" + getHeartTime() + ", revive=" + getReviveInfo() + ", alive=" + getAliveRecord();
    }

    /**
     * Game keys live in the separate "APP_GAME" store, so a key here never collides with the same
     * key in the keep-alive store.
     */
    public static String getGameValue(String key) {
        return gameStore.getString2(key, "");
    }

    public static void setGameValue(String key, String value) {
         gameStore.putString2(key, value);
    }

    public static long getGameLong(String key) {
        return  gameStore.getLong2(key, 0);
    }

    public static void setGameLong(String key, long value) {
         gameStore.putLong2(key, value);
    }

    /**
     * merge_video_time has a setter here but no getter in this class.
     */
    public static void setMergeVideoTime(long time) {
        keepAliveStore.putLong2("merge_video_time", time);

    }

    public static void setMergeVideoId(String videoId) {
        keepAliveStore.putString2("merge_video_id", videoId);
    }

    public static String getMergeVideoId() {
        return keepAliveStore.getString2("merge_video_id", "");
    }

    /**
     * Removes the entry rather than writing "", so the next getMergeVideoId gets its "" default
     * passed to the store.
     */
    public static void clearMergeVideoId() {
        keepAliveStore.remove2("merge_video_id");
    }

    /**
     * The crosshair keys use the "fw_" prefix in the keep-alive store; the default shown here
     * comes from the caller, and no setter for "fw_show_crosshair" exists in this class.
     */
    public static boolean isCrosshairShown(boolean defValue) {
        return keepAliveStore.getBoolean3("fw_show_crosshair", defValue);
    }

    public static int getCrosshairSkin() {
        return keepAliveStore.getInt2("fw_crosshair_skin", 0);
    }

    public static void setCrosshairColor(int crosshairColor) {
        keepAliveStore.putInt2("fw_crosshair_color", crosshairColor);
    }

    public static int getCrosshairColor() {
        return keepAliveStore.getInt2("fw_crosshair_color", 0);
    }

    public static void setCrosshairSize(int crosshairSize) {
        keepAliveStore.putInt2("fw_crosshair_size", crosshairSize);
    }

    public static int getCrosshairSize() {
        return keepAliveStore.getInt2("fw_crosshair_size", 0);
    }

    public static void setCrosshairSkinPath(String crosshairSkinPath) {
        keepAliveStore.putString2("fw_crosshair_skin_path", crosshairSkinPath);
    }

    public static String getCrosshairSkinPath() {
        return keepAliveStore.getString2("fw_crosshair_skin_path", "");
    }

    /**
     * The point coordinates, the point type and the heat uuid below are only written in this
     * class; "crosshair_point_type" is stored under a key without the "fw_" prefix.
     */
    public static void setCrosshairPointX(int x) {
        keepAliveStore.putInt2("fw_crosshair_color_point_x", x);

    }

    public static void setCrosshairPointY(int y) {
        keepAliveStore.putInt2("fw_crosshair_color_point_y", y);
    }

    public static void setCrosshairPointType(String type) {
        keepAliveStore.putString2("crosshair_point_type", type);
    }

    public static void setHeatUuid(String huuid) {
        keepAliveStore.putString2("heat_uuid", huuid);
    }
}
