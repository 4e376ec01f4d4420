package com.garsario.data.entity;

import android.content.ContentValues;

/**
 * 音乐实体 (one downloaded music of table save_musics). id 0 means a row not stored yet: the
 * database then assigns one.
 */
public class MusicInfoEntity {

    public static final String TABLE_NAME = "save_musics";
    public static final String MUSIC_URL = "url";
    public static final String MUSIC_NAME = "name";
    public static final String MUSIC_ID = "id";
    public static final String MUSIC_SORT = "sort";
    public static final String MUSIC_LOCAL_URL = "local_url";

    public String url;//网络路径
    public String name;//名称
    public int id;
    public int sort;//排序
    public String local_url;//本地路径

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    @Override
    public String toString() {
        return "MusicInfoEntity{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", sort=" + sort +
                ", local_url='" + local_url + '\'' +
                '}';
    }

    public static MusicInfoEntity fromContentValues(ContentValues values) {
        final MusicInfoEntity entity = new MusicInfoEntity();
        if (values.containsKey(MUSIC_URL)) {
            entity.url = values.getAsString(MUSIC_URL);
        }
        if (values.containsKey(MUSIC_NAME)) {
            entity.name = values.getAsString(MUSIC_NAME);
        }
        if (values.containsKey(MUSIC_ID)) {
            entity.id = values.getAsInteger(MUSIC_ID);
        }
        if (values.containsKey(MUSIC_SORT)) {
            entity.sort = values.getAsInteger(MUSIC_SORT);
        }
        if (values.containsKey(MUSIC_LOCAL_URL)) {
            entity.local_url = values.getAsString(MUSIC_LOCAL_URL);
        }
        return entity;
    }

    public ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(MUSIC_URL, url);
        values.put(MUSIC_NAME, name);
        values.put(MUSIC_ID, id);
        values.put(MUSIC_SORT, sort);
        values.put(MUSIC_LOCAL_URL, local_url);
        return values;
    }
}
