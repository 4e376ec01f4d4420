/*
 * Plain serializable record for one table_reporter row, with conversions to and from ContentValues
 * and Cursor keyed by the four column names. toContentValues and entityToContentValues build the
 * same map. fromContentValues fills only the keys present and leaves the rest at 0 or null.
 * fromCursor reads the cursor's remaining rows, logs each id and closes the cursor.
 */
package com.oz.reporter.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.oz.reporter.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReporterEntity implements Serializable {
    /**
     * An id of 0 means the row is not stored yet: the DAO's insert maps 0 to NULL, so the database
     * assigns a new id.
     */
    @NonNull
    public int id;

    public String reporterJson;

    public long createTime;

    public long eventTime;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("reporterJson", reporterJson);
        values.put("createTime", createTime);
        values.put("eventTime", eventTime);
        return values;
    }

    public static ReporterEntity fromContentValues(ContentValues values) {
        ReporterEntity entity = new ReporterEntity();

        if (values.containsKey("id")) {
            // getAsInteger returns null when the stored value is null or cannot be converted, and
            // unboxing that null into the int field throws NullPointerException; the same applies
            // to the two long fields.
            entity.id = values.getAsInteger("id");
        }

        if (values.containsKey("reporterJson")) {
            entity.reporterJson = values.getAsString("reporterJson");
        }

        if (values.containsKey("createTime")) {
            entity.createTime = values.getAsLong("createTime");
        }

        if (values.containsKey("eventTime")) {
            entity.eventTime = values.getAsLong("eventTime");
        }

        return entity;
    }

    public static ContentValues entityToContentValues(ReporterEntity entity) {
        ContentValues values = new ContentValues();

        values.put("id", entity.id);
        values.put("reporterJson", entity.reporterJson);
        values.put("createTime", entity.createTime);
        values.put("eventTime", entity.eventTime);
        return values;
    }

    /**
     * The order matches the table's column order: id, reporterJson, createTime, eventTime.
     */
    public static String[] getColumnNames() {
        String[] projection = {
                "id",
                "reporterJson",
                "createTime",
                "eventTime"
        };
        return projection;
    }

    public static List<ReporterEntity> fromCursor(Cursor cursor) {
        List<ReporterEntity> entityList = new ArrayList<>();
        // A null cursor yields an empty list.
        if(null == cursor){
            return entityList;
        }
        // moveToNext from the cursor's initial position visits every row; a cursor that has
        // already been advanced yields only the rows after its position.
        while (cursor.moveToNext()) {
            ReporterEntity entity = new ReporterEntity();
            // Each column must be in the cursor's projection, as "select *" from the DAO provides.
            entity.id = cursor.getInt(cursor.getColumnIndex("id"));
            entity.reporterJson = cursor.getString(cursor.getColumnIndex("reporterJson"));
            entity.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            entity.eventTime = cursor.getLong(cursor.getColumnIndex("eventTime"));

            Logger.logLong("entitylist",""+entity.id);

            entityList.add(entity);
        }
        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close();
        return entityList;
    }
}
