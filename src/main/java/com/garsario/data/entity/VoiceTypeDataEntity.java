/*
 * Represents one row of the type_voices table, a voice category keyed by type_id, which is the
 * same column name VoicePackageDataEntity uses to link its packages. fromContentValues and
 * contentValues convert through the shared constants, and the enable and show flags are kept as
 * strings.
 */
package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

public class VoiceTypeDataEntity {
    public static final String TABLE_NAME = "type_voices";
    public static final String TYPE_ID = "type_id";
    public static final String TYPE_NAME = "type_name";
    public static final String TYPE_DESCRIBE = "type_describe";
    //是否启用该分类
    public static final String TYPE_SWITCH = "type_switch";
    //是否显示该分类
    public static final String TYPE_SHOW_SWITCH = "type_show_switch";
    /**
     * The empty-string default means a new instance starts with a non-null id. setTypeId, or
     * fromContentValues given a present TYPE_ID key with a null value, can still set it to null.
     */
    @NonNull
    public String type_id = "";
    public String type_name;
    public String type_describe;
    public String type_switch;
    public String type_show_switch;

    public String getTypeShowSwitch() {
        return type_show_switch;
    }

    public void setTypeShowSwitch(String type_show_switch) {
        this.type_show_switch = type_show_switch;
    }

    public String getTypeId() {
        return type_id;
    }

    public void setTypeId(String id) {
        this.type_id = id;
    }

    public String getTypeName() {
        return type_name;
    }

    public void setTypeName(String name) {
        this.type_name = name;
    }

    public String getTypeDescribe() {
        return type_describe;
    }

    public void setTypeDescribe(String typeDescribe) {
        this.type_describe = typeDescribe;
    }

    public String getTypeSwitch() {
        return type_switch;
    }

    public void setTypeSwitch(String type_switch) {
        this.type_switch = type_switch;
    }

    @NonNull
    @Override
    public String toString() {
        return "VoiceTypeDataEntity{" +
                " type_id='" + type_id + "'" +
                " type_name='" + type_name + '\'' +
                ", type_describe='" + type_describe + '\'' +
                ", type_switch='" + type_switch + '\'' +
                ", type_show_switch='" + type_show_switch + '\'' +
                '}';
    }

    /**
     * A key that is absent keeps its field default, so type_id stays "" and the other fields stay
     * null. A key that is present copies its value even when that value is null.
     */
    public static VoiceTypeDataEntity fromContentValues(ContentValues values) {
        final VoiceTypeDataEntity entity = new VoiceTypeDataEntity();
        if (values.containsKey(TYPE_ID)) {
            entity.type_id = values.getAsString(TYPE_ID);
        }
        if (values.containsKey(TYPE_NAME)) {
            entity.type_name = values.getAsString(TYPE_NAME);
        }
        if (values.containsKey(TYPE_DESCRIBE)) {
            entity.type_describe = values.getAsString(TYPE_DESCRIBE);
        }
        if (values.containsKey(TYPE_SWITCH)) {
            entity.type_switch = values.getAsString(TYPE_SWITCH);
        }
        if (values.containsKey(TYPE_SHOW_SWITCH)) {
            entity.type_show_switch = values.getAsString(TYPE_SHOW_SWITCH);
        }
        return entity;
    }

    /**
     * All five keys are always put. type_id goes in as "" when it was never assigned, and the
     * other fields go in as nulls when unset.
     */
    public ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(TYPE_ID, type_id);
        values.put(TYPE_NAME, type_name);
        values.put(TYPE_DESCRIBE, type_describe);
        values.put(TYPE_SWITCH, type_switch);
        values.put(TYPE_SHOW_SWITCH, type_show_switch);
        return values;
    }
}
