package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

/**
 * 物件实体 (one marker of a supply map, table supply)
 */
public class SupplyInfoEntity {

    public static final String TABLE_NAME = "supply";
    public static final String SUPPLY_ID = "id";
    public static final String SUPPLY_GROUP_ID = "groupId";
    public static final String SUPPLY_X = "x";
    public static final String SUPPLY_Y = "y";
    public static final String SUPPLY_Z = "z";
    public static final String SUPPLY_W = "w";
    public static final String SUPPLY_H = "h";
    public static final String SUPPLY_IMG = "img";
    public static final String SUPPLY_PKG = "pkg";

    @NonNull
    public String id;//物件id
    public String groupId;//分组id
    public int x;
    public int y;
    public int z;
    public int w;
    public int h;
    public String img;//物件图标
    public String pkg;//应用包名

    @NonNull
    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public String getImg() {
        return img;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public String toString() {
        return "SupplyInfoEntity{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + ", h=" + h +
                ", img='" + img + '\'' +
                ", pkg='" + pkg + '\'' +
                '}';
    }

    /**
     * Keys absent from values leave the field at its default (null or 0).
     */
    public static SupplyInfoEntity fromContentValues(ContentValues values) {
        final SupplyInfoEntity entity = new SupplyInfoEntity();
        if (values.containsKey(SUPPLY_ID)) {
            entity.id = values.getAsString(SUPPLY_ID);
        }
        if (values.containsKey(SUPPLY_GROUP_ID)) {
            entity.groupId = values.getAsString(SUPPLY_GROUP_ID);
        }
        if (values.containsKey(SUPPLY_X)) {
            entity.x = values.getAsInteger(SUPPLY_X);
        }
        if (values.containsKey(SUPPLY_Y)) {
            entity.y = values.getAsInteger(SUPPLY_Y);
        }
        if (values.containsKey(SUPPLY_Z)) {
            entity.z = values.getAsInteger(SUPPLY_Z);
        }
        if (values.containsKey(SUPPLY_W)) {
            entity.w = values.getAsInteger(SUPPLY_W);
        }
        if (values.containsKey(SUPPLY_H)) {
            entity.h = values.getAsInteger(SUPPLY_H);
        }
        if (values.containsKey(SUPPLY_IMG)) {
            entity.img = values.getAsString(SUPPLY_IMG);
        }
        if (values.containsKey(SUPPLY_PKG)) {
            entity.pkg = values.getAsString(SUPPLY_PKG);
        }
        return entity;
    }

    public ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(SUPPLY_ID, id);
        values.put(SUPPLY_GROUP_ID, groupId);
        values.put(SUPPLY_X, x);
        values.put(SUPPLY_Y, y);
        values.put(SUPPLY_Z, z);
        values.put(SUPPLY_W, w);
        values.put(SUPPLY_H, h);
        values.put(SUPPLY_IMG, img);
        values.put(SUPPLY_PKG, pkg);
        return values;
    }

    /**
     * The fields are read by position, in the table's column order: id, groupId, x, y, z, w, h,
     * img, pkg.
     */
    public static SupplyInfoEntity getSupplyInfoEntity(String[] data) {
        int i = 0;
        SupplyInfoEntity entity = new SupplyInfoEntity();
        entity.id = data[i++];
        entity.groupId = data[i++];
        entity.x = Integer.parseInt(data[i++]);
        entity.y = Integer.parseInt(data[i++]);
        entity.z = Integer.parseInt(data[i++]);
        entity.w = Integer.parseInt(data[i++]);
        entity.h = Integer.parseInt(data[i++]);
        entity.img = data[i++];
        entity.pkg = data[i];
        return entity;
    }

}
