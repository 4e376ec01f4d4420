/*
 * Represents one row of the supply_group table and converts it to and from two forms:
 * ContentValues, through fromContentValues and contentValues, and a positional String array,
 * through getSupplyGroupEntity. Both ContentValues directions share the column-name constants, so
 * a value written by contentValues is read back under the same keys.
 */
package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

/**
 * 补充分组实体
 */
public class SupplyGroupEntity {

    public static final String TABLE_NAME = "supply_group";
    public static final String SUPPLY_GROUP_ID = "id";
    public static final String SUPPLY_GROUP_NAME = "name";
    public static final String SUPPLY_GROUP_LOCKED = "locked";
    public static final String SUPPLY_GROUP_ORDER = "order";
    public static final String SUPPLY_GROUP_IMG = "img";
    public static final String SUPPLY_GROUP_PKG = "pkg";

    @NonNull
    public String id;//分组id
    public String name;//分组名称
    public int locked;//分组锁定
    public int order;//分组排序
    public String img;//分组图标
    public String pkg;//默认应用名


    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getLocked() {
        return locked;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public String toString() {
        return "SupplyGroupEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", locked=" + locked +
                ", order=" + order +
                ", img='" + img + '\'' +
                ", pkg='" + pkg + '\'' +
                '}';
    }

    /**
     * A key that is absent leaves its field at the default (null for strings, 0 for order), except
     * locked, which becomes -1 so that a missing lock differs from a stored 0. When the locked or
     * order key is present but getAsInteger returns null (a null or unconvertible value), unboxing
     * to int throws NullPointerException.
     */
    public static SupplyGroupEntity fromContentValues(ContentValues values) {
        final SupplyGroupEntity entity = new SupplyGroupEntity();
        if (values.containsKey(SUPPLY_GROUP_ID)) {
            entity.id = values.getAsString(SUPPLY_GROUP_ID);
        }
        if (values.containsKey(SUPPLY_GROUP_NAME)) {
            entity.name = values.getAsString(SUPPLY_GROUP_NAME);
        }
        if (values.containsKey(SUPPLY_GROUP_LOCKED)) {
            entity.locked = values.getAsInteger(SUPPLY_GROUP_LOCKED);
        } else {
            entity.locked = -1;
        }
        if (values.containsKey(SUPPLY_GROUP_ORDER)) {
            entity.order = values.getAsInteger(SUPPLY_GROUP_ORDER);
        }
        if (values.containsKey(SUPPLY_GROUP_IMG)) {
            entity.img = values.getAsString(SUPPLY_GROUP_IMG);
        }
        if (values.containsKey(SUPPLY_GROUP_PKG)) {
            entity.pkg = values.getAsString(SUPPLY_GROUP_PKG);
        }
        return entity;
    }

    /**
     * All six keys are always put, nulls included, so a round trip through fromContentValues keeps
     * the stored locked value instead of falling back to -1.
     */
    public ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(SUPPLY_GROUP_ID, id);
        values.put(SUPPLY_GROUP_NAME, name);
        values.put(SUPPLY_GROUP_LOCKED, locked);
        values.put(SUPPLY_GROUP_ORDER, order);
        values.put(SUPPLY_GROUP_IMG, img);
        values.put(SUPPLY_GROUP_PKG, pkg);
        return values;
    }

    /**
     * Expects the array in the order id, name, locked, order, img, pkg. For example,
     * {"g1","Racing","0","3","icon","p"} gives locked 0 and order 3. An array shorter than six
     * elements throws ArrayIndexOutOfBoundsException, a non-numeric locked or order throws
     * NumberFormatException, and elements past index 5 are ignored.
     */
    public static SupplyGroupEntity getSupplyGroupEntity(String[] data) {
        int i = 0;
        SupplyGroupEntity entity = new SupplyGroupEntity();
        entity.id = data[i++];
        entity.name = data[i++];
        entity.locked = Integer.parseInt(data[i++]);
        entity.order = Integer.parseInt(data[i++]);
        entity.img = data[i++];
        // pkg is read at index 5 without incrementing, since it is the last element.
        entity.pkg = data[i];

        return entity;
    }

}
