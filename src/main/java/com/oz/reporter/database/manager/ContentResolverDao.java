/*
 * Implements the reporter DAO for the client side by turning each operation into a ContentResolver
 * request against the table URI from ReporterUris. Each request adds a path suffix (addAll,
 * insert, lesslist/…, del, update, delete) that the provider's UriMatcher maps back to a database
 * call. Every method catches any Throwable, so writes fail silently and reads return null, and
 * callers must handle a null Cursor.
 */
package com.oz.reporter.database.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.oz.reporter.database.dao.ReporterDao;
import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

abstract class ContentResolverDao implements ReporterDao {

    /**
     * Kept package-visible so subclasses can make their own ContentResolver calls with it.
     */
    Context context;

    public ContentResolverDao(Context context){
        this.context = context;
    }

    @Override
    public void insertAll(List<ReporterEntity> reporterEntities) {
        try {
            Uri uri = Uri.withAppendedPath(ReporterUris.getInstance().getBaseUri(), "addAll");
            final ContentResolver contentResolver = context.getContentResolver();
            // Converts all entities first so the provider gets the whole batch in one bulkInsert
            // and stores it with a single insertAll.
            ContentValues[] contentValues = new ContentValues[reporterEntities.size()];
            for (int i=0;i<reporterEntities.size();i++){
                contentValues[i] = reporterEntities.get(i).toContentValues();
            }
            contentResolver.bulkInsert(uri, contentValues);
        }catch (Throwable t){

        }
    }

    @Override
    public void insert(ReporterEntity entity) {
        try {
            Uri uri = Uri.withAppendedPath(ReporterUris.getInstance().getBaseUri(), "insert");
            context.getContentResolver().insert(uri, entity.toContentValues());
        }catch (Throwable t){

        }
    }

    @Override
    public Cursor getAll() {
        try {
            return context.getContentResolver().query(ReporterUris.getInstance().getBaseUri(),
                    ReporterEntity.getColumnNames(), null, null, null);
        }catch (Throwable t){
            return null;
        }
    }

    @Override
    public Cursor getBefore(String createTime) {
        try {
            // The create time is Base64-encoded into the last path segment, and the provider
            // decodes that same segment back to the string before querying.
            return context.getContentResolver().query(Uri.withAppendedPath(ReporterUris.getInstance().getBaseUri(), "lesslist/" + Base64.encodeToString(createTime.getBytes(), Base64.DEFAULT)),
                    ReporterEntity.getColumnNames(), null, null, null);
        }catch (Throwable t){
            return null;
        }
    }

    @Override
    public void clear() {
        try {
            // An empty array is passed rather than null because the provider's delete returns 0
            // without acting when selectionArgs is null.
            context.getContentResolver().delete(Uri.withAppendedPath(ReporterUris.getInstance().getBaseUri(), "del"), null, new String[0]);
        }catch (Throwable t){

        }
    }

    @Override
    public void update(ReporterEntity entity) {
        try {
            Uri uri = Uri.withAppendedPath(ReporterUris.getInstance().getBaseUri(), "update");
            context.getContentResolver().update(uri, ReporterEntity.entityToContentValues(entity), null, null);
        }catch (Throwable t){

        }
    }

    @Override
    public void deleteByCreateTime(String createTime) {
        try {
            Uri uri = Uri.withAppendedPath(ReporterUris.getInstance().getBaseUri(), "delete");
            // The provider reads only selectionArgs[0] as the create time and ignores selection.
            context.getContentResolver().delete(uri, null, new String[]{createTime});
        }catch (Throwable t){

        }
    }

}
