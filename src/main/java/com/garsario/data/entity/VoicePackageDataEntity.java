/*
 * Represents one row of the package_voices table, a voice package tied to a category by the same
 * "type_id" column name that VoiceTypeDataEntity uses. fromContentValues and contentValues convert
 * through the shared column constants. The enable and show flags are kept as strings, not
 * booleans. The row's _id is read from ContentValues but never written back.
 */
package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

public class VoicePackageDataEntity {

    public static final String TABLE_NAME = "package_voices";
    public static final String TYPE_ID = "type_id";
    public static final String PACKAGE_ID = "package_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String PACKAGE_DESCRIBE = "package_describe";
    //是否启用该语音包
    public static final String PACKAGE_SWITCH = "package_switch";
    //是否显示该语音包
    public static final String PACKAGE_SHOW_SWITCH = "package_show_switch";
    public static final String PACKAGE_ICON = "package_icon";

    /**
     * _id is a primitive int, so the NonNull annotation adds nothing and the field defaults to 0.
     * Only fromContentValues fills it, and contentValues leaves it out.
     */
    @NonNull
    public int _id;
    public String type_id;
    public String package_id;
    public String package_name;
    public String package_describe;
    /**
     * Holds the raw string stored under PACKAGE_SWITCH. No parsing or validation happens in this
     * class.
     */
    public String package_switch;
    public String package_show_switch;
    public String package_icon;

    public String getPackageShowSwitch() {
        return package_show_switch;
    }

    public void setPackageShowSwitch(String package_show_switch) {
        this.package_show_switch = package_show_switch;
    }

    public String getPackageId() {
        return package_id;
    }

    public void setPackageId(String package_id) {
        this.package_id = package_id;
    }

    public String getPackageIcon() {
        return package_icon;
    }

    public void setPackageIcon(String package_icon) {
        this.package_icon = package_icon;
    }

    public String getTypeId() {
        return type_id;
    }

    public void setTypeId(String type_id) {
        this.type_id = type_id;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public String getPackageDescribe() {
        return package_describe;
    }

    public void setPackageDescribe(String package_desc) {
        this.package_describe = package_desc;
    }

    public String getPackageSwitch() {
        return package_switch;
    }

    public void setPackageSwitch(String flag) {
        this.package_switch = flag;
    }

    @NonNull
    @Override
    public String toString() {
        // _id is not included in this text form.
        return "VoicePackageDataEntity{" +
                "type_id='" + type_id + "'" +
                "package_id='" + package_id + '\'' +
                ", package_name='" + package_name + '\'' +
                ", package_describe='" + package_describe + '\'' +
                ", package_switch='" + package_switch + '\'' +
                ", package_show_switch='" + package_show_switch + '\'' +
                ", package_icon='" + package_icon + '\'' +
                '}';
    }

    /**
     * Only keys present in values are copied, and every other field stays null (_id 0). A key whose value
     * is null also leaves the field null.
     */
    public static VoicePackageDataEntity fromContentValues(ContentValues values) {
        final VoicePackageDataEntity entity = new VoicePackageDataEntity();
        if (values.containsKey("_id")) {
            // _id is unboxed from getAsInteger, so a present "_id" key with a null or
            // unconvertible value throws NullPointerException here rather than leaving 0.
            entity._id = values.getAsInteger("_id");
        }
        if (values.containsKey(TYPE_ID)) {
            entity.type_id = values.getAsString(TYPE_ID);
        }
        if (values.containsKey(PACKAGE_ID)) {
            entity.package_id = values.getAsString(PACKAGE_ID);
        }
        if (values.containsKey(PACKAGE_NAME)) {
            entity.package_name = values.getAsString(PACKAGE_NAME);
        }
        if (values.containsKey(PACKAGE_DESCRIBE)) {
            entity.package_describe = values.getAsString(PACKAGE_DESCRIBE);
        }
        if (values.containsKey(PACKAGE_SWITCH)) {
            entity.package_switch = values.getAsString(PACKAGE_SWITCH);
        }
        if (values.containsKey(PACKAGE_SHOW_SWITCH)) {
            entity.package_show_switch = values.getAsString(PACKAGE_SHOW_SWITCH);
        }
        if (values.containsKey(PACKAGE_ICON)) {
            entity.package_icon = values.getAsString(PACKAGE_ICON);
        }
        return entity;
    }

    /**
     * All seven columns are put even when null, so unset fields go in as explicit nulls rather
     * than being omitted. _id is deliberately not among them.
     */
    public ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(TYPE_ID, type_id);
        values.put(PACKAGE_ID, package_id);
        values.put(PACKAGE_NAME, package_name);
        values.put(PACKAGE_DESCRIBE, package_describe);
        values.put(PACKAGE_SWITCH, package_switch);
        values.put(PACKAGE_SHOW_SWITCH, package_show_switch);
        values.put(PACKAGE_ICON, package_icon);
        return values;
    }
}
