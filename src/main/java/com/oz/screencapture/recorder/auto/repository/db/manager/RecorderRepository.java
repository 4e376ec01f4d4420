/*
 * Implements TaskDao by sending each call to the merge-video content provider through the
 * ContentResolver instead of touching the database itself. Keys are Base64-encoded into a path
 * under mergeVideoUri, and the provider decodes them before querying. update, updateLocked and
 * upsertAll hand the entity to RecordingStore. findById, findByHeadPkg and findByDate pass the
 * cursors from the query methods to RecordingStore readers. Every method depends on
 * BaseApplication.getInstance(): when it is null, queries return null and writes do nothing.
 */
package com.oz.screencapture.recorder.auto.repository.db.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.oz.screencapture.recorder.auto.repository.db.dao.TaskDao;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.support.RecordingStore;

import java.util.List;

import material.com.base.app.BaseApplication;

public class RecorderRepository implements TaskDao {

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM's class
     * initialisation makes that single construction thread-safe.
     */
    private static final class SingletonHolder {
        private static final RecorderRepository instance = new RecorderRepository();
    }

    public static RecorderRepository getInstance() {
        return RecorderRepository.SingletonHolder.instance;
    }

    private Uri baseUri = RecorderContentProvider.mergeVideoUri;

    /**
     * Used as the projection in queryAll.
     */
    private String[] columns = new String[] {
            "id", "name", "img", "locked", "order", "pkg", "duration", "videoSize", "kills", "path", "date", "gameTime"
    };

    /**
     * The provider's base-path case ignores the projection, so these columns do not narrow the
     * cursor it returns.
     */
    @Override
    public Cursor queryAll() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(baseUri, columns, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Encodes the key and sends it under "gid/", which the provider matches to
     * MERGE_VIDEO_URL_BY_NAME and decodes again. Any failure is printed and gives null.
     */
    @Override
    public Cursor queryById(final String entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            // getBytes() uses the platform default charset, which is the same one the provider's
            // decodeBase64 uses to rebuild the string.
            byte[] data = entity.getBytes();
            String entityBistr = Base64.encodeToString(data, Base64.DEFAULT);
            Uri uri = Uri.withAppendedPath(baseUri, String.format("gid/%s", entityBistr));
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    @Override
    public Cursor queryByPkg(final String entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            byte[] data = entity.getBytes();
            String entityBistr = Base64.encodeToString(data, Base64.DEFAULT);
            Uri uri = Uri.withAppendedPath(baseUri, String.format("pkg/%s", entityBistr));
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * The text is sent exactly as given, so a caller that wants prefix matching must add the
     * wildcard, as findByHeadPkg does.
     */
    @Override
    public Cursor queryByPkgPrefix(final String entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            byte[] data = entity.getBytes();
            String entityBistr = Base64.encodeToString(data, Base64.DEFAULT);
            Uri uri = Uri.withAppendedPath(baseUri, String.format("head_pkg/%s", entityBistr));
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    @Override
    public Cursor queryByDate(final String entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            byte[] data = entity.getBytes();
            String entityBistr = Base64.encodeToString(data, Base64.DEFAULT);
            Uri uri = Uri.withAppendedPath(baseUri, String.format("date/%s", entityBistr));
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * "count/" matches the provider's "merge_video/count" pattern, whose cursor comes from the
     * DAO's queryCount.
     */
    @Override
    public Cursor queryCount() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(baseUri, "count/");
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    @Override
    public void insert(final MergeVideoEntity entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(baseUri, "insert");
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(uri, entity.toContentValues());
    }

    /**
     * Converts every entity in list order and makes one bulkInsert call, so the provider sends one
     * change notification for the whole batch. An empty list sends an empty array.
     */
    @Override
    public void insertAll(final List<MergeVideoEntity> list) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }

        Uri uri = Uri.withAppendedPath(baseUri, "addAll");
        ContentResolver resolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ContentValues value = list.get(i).toContentValues();
            values[i] = value;
        }
        resolver.bulkInsert(uri, values);
    }

    /**
     * Sends only the entity's id, as the single selection argument.
     */
    @Override
    public void remove(final MergeVideoEntity entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(baseUri, "delete");
        ContentResolver resolver = context.getContentResolver();
        // The provider rebuilds the row from the selection args, id first.
        resolver.delete(uri, null, new String[] {entity.getId()});
    }

    @Override
    public void delete(final MergeVideoEntity entity) {
        remove(entity);
    }

    /**
     * Passes null selection args, which the provider accepts only for the "del" path.
     */
    @Override
    public void clear() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(baseUri, "del");
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, null, null);
    }

    /**
     * This path does not go through a resolver call here. RecordingStore receives the application
     * and the whole entity.
     */
    @Override
    public void update(final MergeVideoEntity entity) {
        BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            return;
        }

        RecordingStore.updateRecordProvider(application, entity);
    }

    @Override
    public void updateLocked(final MergeVideoEntity entity) {
        BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            return;
        }

        RecordingStore.updateLockState(application, entity);
    }

    /**
     * Calls batchUpdateLockState once for each entity, in list order. An empty list does nothing.
     */
    public void upsertAll(final List<MergeVideoEntity> entities) {
        final BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            return;
        }

        for (final MergeVideoEntity file : entities) {
            RecordingStore.batchUpdateLockState(application, file);
        }
    }

    /**
     * The cursor from queryById, which is null if the query failed, goes straight to
     * RecordingStore.readRecord.
     */
    @Override
    public MergeVideoEntity findById(final String name) {
        Cursor cursor = queryById(name);
        return RecordingStore.readRecord(cursor);
    }

    /**
     * Appends "%" before encoding. For example, the head "com.a" is sent as the encoding of
     * "com.a%", and the cursor is read with readUnlockedRecords.
     */
    public List<MergeVideoEntity> findByHeadPkg(final String head) {
        Cursor cursor = queryByPkgPrefix(head + "%");
        return RecordingStore.readUnlockedRecords(cursor);
    }

    public List<MergeVideoEntity> findByDate(final String date) {
        Cursor cursor = queryByDate(date);
        return RecordingStore.readAllRecords(cursor);
    }
}
