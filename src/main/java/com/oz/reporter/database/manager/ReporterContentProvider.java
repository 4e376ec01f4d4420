/*
 * Serves the reporter table and a shared preference file to other processes. query, insert,
 * bulkInsert, delete and update match the URI against the ReporterUris matcher and forward to
 * AppDatabase's reporterDao, while call reads or writes string preferences. Every entry point
 * first returns null or 0 when there is no Context or ReporterConfig.getInstance() is null. The
 * integer codes below must equal the ones registered in ReporterUris, because the matcher returns
 * those numbers. insert, update and delete notify observers of the request URI after the database
 * call, but bulkInsert does not.
 */
package com.oz.reporter.database.manager;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.database.base.AppDatabase;
import com.oz.reporter.database.entity.ReporterEntity;
import com.oz.reporter.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报数据的ContentProvider，通过UriMatcher匹配URI，从而对不同的数据请求做出响应；
 * call方法用于跨进程读写SharedPreferences。
 */
public class ReporterContentProvider extends ContentProvider {

    /**
     * Provider的根Uri
     */
    public static Uri getContentUri() {
        return Uri.parse("content://" + ReporterUris.getInstance().getAuthority());
    }

    /**
     * 批量插入的标识
     */
    private static final int BULK_INSERT = 105;
    /**
     * 查询全部数据的标识
     */
    private static final int QUERY_ALL = 106;
    /**
     * 单条数据的插入标识,单条匹配，同时也是单条插入
     */
    private static final int INSERT = 107;
    /**
     * 单条数据的删除标识，单条匹配
     */
    private static final int DELETE = 108;

    /**
     * Matches table_reporter/del and clears the whole table.
     */
    private static final int DELETE_ALL = 110;

    private static final int UPDATE = 111;

    private static final int CODE_REPORTER_LOAD_LIST_LESS = 112;

    @Override
    public boolean onCreate() {
        Logger.logLong("ReporterContentProvider", "onCreate: ---> onCreate");
        return true;
    }

    /**
     * Works on the private file reporter_preference. METHOD_GET_STRING1 returns the value for
     * EXTRA_KEY under EXTRA_VALUE1, falling back to EXTRA_DEFAULT_VALUE1. METHOD_PUT_STRING stores
     * EXTRA_VALUE1 under EXTRA_KEY. Both read extras directly, so callers must supply a Bundle,
     * and any other method name gets an empty Bundle.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Context context = getContext();
        if (context == null || ReporterConfig.getInstance() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        SharedPreferences sp = getContext().getSharedPreferences("reporter_preference", Context.MODE_PRIVATE);
        if ("METHOD_GET_STRING1".equals(method)) {
            bundle.putString("EXTRA_VALUE1", sp.getString(extras.getString("EXTRA_KEY"),
                    extras.getString("EXTRA_DEFAULT_VALUE1")));
        } else if ("METHOD_PUT_STRING".equals(method)) {
            // saveToPreferences skips the write when the value equals the one it last cached for
            // that key, but the notification below is still sent.
            ReporterSettings.saveToPreferences(sp, extras.getString("EXTRA_KEY"),
                    extras.getString("EXTRA_VALUE1"));
            context.getContentResolver().notifyChange(Uri.parse(getContentUri().toString()+"/reporter_preference/"+extras.getString("EXTRA_KEY")),null);
        }
        return bundle;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Logger.logLong("ReporterContentProvider", "query: ---> query");
        //拿到context
        Context context = getContext();
        if (context == null || ReporterConfig.getInstance() == null) {
            return null;
        }
        //通过路径匹配，通过控制代码接功能
        int code = ReporterUris.getInstance().getUriMatcher().match(uri);
        switch (code) {
            //查询全部数据的时候
            case QUERY_ALL:
                final AppDatabase db = AppDatabase.getInstance(context);
                return db.reporterDao().getAll();

            case CODE_REPORTER_LOAD_LIST_LESS:

                // Throttled: returns null unless more than two minutes have passed since the last
                // allowed lesslist query. For example, if the last query was at 100,000 ms and now
                // is 190,000 ms, the difference is 90,000, which is not above 120,000, so the
                // result is null.
                if (!isLessListExpired()) {
                    return null;
                }
                // Records the time before running the query, so a query that then fails still
                // starts a new window. The value is stored through ReporterPreferenceClient, which
                // goes back into this provider's own call method and the reporter_preference file.
                ReporterSettings.setLastLessListTime(System.currentTimeMillis());
                List<String> pathSegments = uri.getPathSegments();
                Logger.logLong("ReporterContentProvider", "query: --->CODE_REPORTER_LOAD_LIST_LESS: " + decodeBase64(pathSegments.get(pathSegments.size() - 1)));
                // The last path segment is decoded from Base64 back to the create time that the
                // client encoded, and that time is passed to getBefore.
                return AppDatabase.getInstance(context).reporterDao().getBefore(decodeBase64(pathSegments.get(pathSegments.size() - 1)));
            default:
                return null;
        }

    }

    /**
     * Reverses the client's Base64.DEFAULT encoding and turns the bytes into a String with the
     * platform default charset.
     */
    private String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Logger.logLong("ReporterContentProvider", "insert: ---> insert");
        Context context = getContext();
        if (context == null || ReporterConfig.getInstance() == null) {
            return null;
        }
        if (values == null) {
            return null;
        }
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            case INSERT:
                //由ContentValues构造实体
                ReporterEntity entity = ReporterEntity.fromContentValues(values);
                AppDatabase.getInstance(context).reporterDao().insert(entity);
                context.getContentResolver().notifyChange(uri, null);
            // After a successful insert this case falls through to default, so the method returns
            // null even when a row was written.
            default:
                return null;
        }

    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        Logger.logLong("ReporterContentProvider", "bulkInsert: ---> bulkInsert");
        Context context = getContext();
        if (context == null || ReporterConfig.getInstance() == null) {
            return 0;
        }
        final AppDatabase database = AppDatabase.getInstance(context);
        if (database == null) {
            return 0;
        }
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            case BULK_INSERT:
                //由ContentValues构造实体
                List<ReporterEntity> entities = new ArrayList<ReporterEntity>();
                // Each ContentValues becomes one entity. The return value is the number converted,
                // so an empty array gives 0 after an empty insertAll.
                for (ContentValues contentValues : values) {
                    entities.add(ReporterEntity.fromContentValues(contentValues));
                }
                database.reporterDao().insertAll(entities);

                return entities.size();
            default:
                return 0;
        }

    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Logger.logLong("ReporterContentProvider", "delete: ---> delete");
        Context context = getContext();
        if (context == null || ReporterConfig.getInstance() == null) {
            return 0;
        }
        // Both delete paths need a non-null selectionArgs, which is why clear callers pass an
        // empty array.
        if (selectionArgs == null) {
            return 0;
        }
        int code = ReporterUris.getInstance().getUriMatcher().match(uri);
        switch (code) {
            //  删除单条数据
            case DELETE:
                // selectionArgs[0] is the create time of the row to delete, so DELETE needs at
                // least one element.
                AppDatabase.getInstance(context).reporterDao().deleteByCreateTime(selectionArgs[0]);
                context.getContentResolver().notifyChange(uri, null);
                // Returns 0 whether or not a row was removed. DELETE_ALL likewise falls through to
                // the default 0.
                return 0;
            case DELETE_ALL:
                AppDatabase.getInstance(context).reporterDao().clear();
                context.getContentResolver().notifyChange(uri, null);
            default:
                return 0;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Logger.logLong("ReporterContentProvider", "update: ---> update");
        Context context = getContext();
        if (context == null || ReporterConfig.getInstance() == null) {
            return 0;
        }
        if (values == null) {
            return 0;
        }
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            case UPDATE:
                //由ContentValues构造实体
                ReporterEntity entity = ReporterEntity.fromContentValues(values);
                AppDatabase.getInstance(context).reporterDao().update(entity);
                context.getContentResolver().notifyChange(uri, null);
            // The UPDATE case falls through here, so the result is always 0 no matter how many
            // rows changed.
            default:
                return 0;
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Logger.logLong("ReporterContentProvider", "getType: ---> " + uri.toString());
        // Reports an empty MIME type for every URI.
        return "";
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    /**
     * 距上次查询超过两分钟才允许再次查询
     */
    private boolean isLessListExpired() {
        // When no time is stored, getLastLessListTime gives 0, so the difference is the whole
        // current time and the first request is allowed.
        final long lastTime = ReporterSettings.getLastLessListTime();
        Logger.logLong("lastTime", lastTime + "");
        final long timeDiff = System.currentTimeMillis() - lastTime;
        return timeDiff > 2 * 60 * 1000;
    }

}
