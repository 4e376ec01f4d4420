package com.oz.screencapture.recorder.auto.repository.db.entity;

import android.content.ContentValues;

/**
 * One merged highlight video (a row of tb_merge_video). locked 1 keeps it hidden from the Moments
 * list. The fields are read directly by callers.
 */
public class MergeVideoEntity {
    public String id;
    public String name;
    public int locked;
    public int order;
    public String img;
    public String pkg;
    public long duration;
    public String videoSize;
    public int kills;
    public String path;
    public String date;
    public long gameTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getLocked() { return locked; }
    public void setLocked(int locked) { this.locked = locked; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getPkg() { return pkg; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getVideoSize() { return videoSize; }
    public void setVideoSize(String videoSize) { this.videoSize = videoSize; }
    public int getKills() { return kills; }
    public void setKills(int kills) { this.kills = kills; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    /**
     * Keys are the column names of tb_merge_video.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("img", img);
        values.put("locked", locked);
        values.put("order", order);
        values.put("pkg", pkg);
        values.put("duration", duration);
        values.put("videoSize", videoSize);
        values.put("kills", kills);
        values.put("path", path);
        values.put("date", date);
        values.put("gameTime", gameTime);
        return values;
    }

    /**
     * Missing numeric keys read as 0.
     */
    public static MergeVideoEntity fromContentValues(ContentValues values) {
        MergeVideoEntity e = new MergeVideoEntity();
        e.id = values.getAsString("id");
        e.name = values.getAsString("name");
        e.img = values.getAsString("img");
        e.locked = asInt(values.getAsInteger("locked"));
        e.order = asInt(values.getAsInteger("order"));
        e.pkg = values.getAsString("pkg");
        e.duration = asLong(values.getAsLong("duration"));
        e.videoSize = values.getAsString("videoSize");
        e.kills = asInt(values.getAsInteger("kills"));
        e.path = values.getAsString("path");
        e.date = values.getAsString("date");
        e.gameTime = asLong(values.getAsLong("gameTime"));
        return e;
    }

    /**
     * Values in the order id, name, img, locked, order, pkg, duration, videoSize, kills, path,
     * date, gameTime; the array may stop early.
     */
    public static MergeVideoEntity fromStringArray(String[] a) {
        MergeVideoEntity e = new MergeVideoEntity();
        e.id = at(a, 0);
        e.name = at(a, 1);
        e.img = at(a, 2);
        e.locked = asInt(parse(at(a, 3)));
        e.order = asInt(parse(at(a, 4)));
        e.pkg = at(a, 5);
        e.duration = asLong(parse(at(a, 6)));
        e.videoSize = at(a, 7);
        e.kills = asInt(parse(at(a, 8)));
        e.path = at(a, 9);
        e.date = at(a, 10);
        e.gameTime = asLong(parse(at(a, 11)));
        return e;
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i] : null;
    }

    private static Long parse(String s) {
        return s == null ? null : Long.valueOf(s);
    }

    private static int asInt(Number n) {
        return n == null ? 0 : n.intValue();
    }

    private static long asLong(Number n) {
        return n == null ? 0 : n.longValue();
    }

    @Override
    public String toString() {
        return "MergeVideoEntity{id='" + id + "', name='" + name + "', locked=" + locked + ", pkg='" + pkg
                + "', kills=" + kills + ", path='" + path + "', date='" + date + "', gameTime=" + gameTime + '}';
    }
}
