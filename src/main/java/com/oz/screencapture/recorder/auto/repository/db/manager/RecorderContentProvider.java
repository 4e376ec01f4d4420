/*
 * Serves the merge-video records to other components through content URIs under one fixed
 * authority. A static UriMatcher turns each path into an int code. The query, insert, bulkInsert,
 * update and delete methods switch on that code and forward the call to
 * RecorderDatabase.getInstance().taskDao(). String keys travel in the last path segment as Base64
 * text, and decodeBase64 turns them back into the raw key. Each matched write case calls
 * notifyChange on mergeVideoUri. Exceptions are printed and swallowed, so callers see a null
 * cursor or a 0 count instead of an error.
 */
package com.oz.screencapture.recorder.auto.repository.db.manager;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class RecorderContentProvider extends ContentProvider {
    /**
     * Every URI below is built from this authority, and the resolver routes a URI to this provider
     * only if it matches the authority the provider is registered under.
     */
    private static final String authority = String.format("%s.gamera.recorder", "com.ozteam.bigfoot");
    /**
     * This is the base of every request path and the single URI each write case notifies.
     */
    public static final Uri mergeVideoUri = Uri.parse("content://" + authority + "/merge_video");

    /**
     * The static block fills this matcher once, and every method reads it after that. A "*" in a
     * pattern matches exactly one path segment of any text.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // merge_video
    public static final int MERGE_VIDEO_URLS = 105;
    public static final int MERGE_VIDEO_URL = 106;
    public static final int MERGE_VIDEO_URL_INSERT = 107;
    public static final int MERGE_VIDEO_URL_DELETE = 108;
    public static final int MERGE_VIDEO_URL_IDS = 109;
    public static final int MERGE_VIDEO_URL_DELETE_ALL = 110;
    public static final int MERGE_VIDEO_URL_SIZE = 111;
    public static final int MERGE_VIDEO_URL_UPDATE_ALL = 112;
    public static final int MERGE_VIDEO_URL_BY_NAME = 113;
    public static final int MERGE_VIDEO_URL_BY_PKG = 114;
    public static final int MERGE_VIDEO_URL_BY_HEAD_PKG = 115;
    public static final int MERGE_VIDEO_URL_BY_TAG = 116;
    public static final int MERGE_VIDEO_URL_EDITABLE = 117;
    public static final int MERGE_VIDEO_URL_EDIT_ALL = 118;

    static {
        // merge_video
        uriMatcher.addURI(authority, "merge_video", MERGE_VIDEO_URL);
        // The "addAll" path carries the MERGE_VIDEO_URLS code, which bulkInsert and getType act
        // on.
        uriMatcher.addURI(authority, "merge_video/addAll", MERGE_VIDEO_URLS);
        uriMatcher.addURI(authority, "merge_video/insert", MERGE_VIDEO_URL_INSERT);
        uriMatcher.addURI(authority, "merge_video/delete", MERGE_VIDEO_URL_DELETE);
        uriMatcher.addURI(authority, "merge_video/item/*", MERGE_VIDEO_URL_IDS);
        uriMatcher.addURI(authority, "merge_video/del", MERGE_VIDEO_URL_DELETE_ALL);
        uriMatcher.addURI(authority, "merge_video/count", MERGE_VIDEO_URL_SIZE);
        uriMatcher.addURI(authority, "merge_video/update", MERGE_VIDEO_URL_UPDATE_ALL);
        uriMatcher.addURI(authority, "merge_video/gid/*", MERGE_VIDEO_URL_BY_NAME);
        uriMatcher.addURI(authority, "merge_video/pkg/*", MERGE_VIDEO_URL_BY_PKG);
        uriMatcher.addURI(authority, "merge_video/head_pkg/*", MERGE_VIDEO_URL_BY_HEAD_PKG);
        uriMatcher.addURI(authority, "merge_video/date/*", MERGE_VIDEO_URL_BY_TAG);
        // 锁定或解锁
        uriMatcher.addURI(authority, "merge_video/updateLocked", MERGE_VIDEO_URL_EDITABLE);
        uriMatcher.addURI(authority, "merge_video/updateLockeds", MERGE_VIDEO_URL_EDIT_ALL);
    }

    /**
     * Selects a DAO query by the matched code and ignores projection, selection, selectionArgs and
     * sortOrder in every case. A URI that does not match a query path returns null, as do the
     * "addAll" and "insert" paths.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection, @Nullable final String selection, @Nullable final String[] selectionArgs,
                        @Nullable final String sortOrder) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            // Codes not listed in the switch, such as MERGE_VIDEO_URLS or MERGE_VIDEO_URL_DELETE,
            // leave cursor at null.
            int match = uriMatcher.match(uri);
            switch (match) {
                // The bare base path returns every row, and this cursor gets no notification URI.
                case MERGE_VIDEO_URL:
                    cursor = RecorderDatabase.getInstance().taskDao().queryAll();
                    break;
                case MERGE_VIDEO_URL_BY_NAME:
                    // Only the last segment holds the key. For "merge_video/gid/<text>" that is
                    // <text>, which decodeBase64 turns back into the name the repository encoded.
                    List<String> pathSegments = uri.getPathSegments();
                    String encoded = pathSegments.get(pathSegments.size() - 1);
                    String gameName = decodeBase64(encoded);

                    cursor = RecorderDatabase.getInstance().taskDao().queryById(gameName);
                    // Registering the child URI lets a later notifyChange on mergeVideoUri reach
                    // this cursor, because a change to a parent URI also notifies observers of the
                    // URIs below it.
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case MERGE_VIDEO_URL_BY_PKG:
                    List<String> pkgSegments = uri.getPathSegments();
                    String encodedPkg = pkgSegments.get(pkgSegments.size() - 1);
                    String pkgName = decodeBase64(encodedPkg);
                    cursor = RecorderDatabase.getInstance().taskDao().queryByPkg(pkgName);
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case MERGE_VIDEO_URL_BY_HEAD_PKG:
                    List<String> headSegments = uri.getPathSegments();
                    String encodedHead = headSegments.get(headSegments.size() - 1);
                    String pkgHead = decodeBase64(encodedHead);
                    // The decoded text goes to queryByPkgPrefix as it is. Any wildcard must
                    // already be part of the encoded text, as the repository's findByHeadPkg adds
                    // it.
                    cursor = RecorderDatabase.getInstance().taskDao().queryByPkgPrefix(pkgHead);
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case MERGE_VIDEO_URL_BY_TAG:
                    List<String> dateSegments = uri.getPathSegments();
                    String encodedDate = dateSegments.get(dateSegments.size() - 1);
                    String fileDate = decodeBase64(encodedDate);
                    cursor = RecorderDatabase.getInstance().taskDao().queryByDate(fileDate);
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case MERGE_VIDEO_URL_IDS:
                    List<String> pathSegment = uri.getPathSegments();
                    String encodedItem = pathSegment.get(pathSegment.size() - 1);
                    String itemName = decodeBase64(encodedItem);
                    cursor = RecorderDatabase.getInstance().taskDao().queryById(itemName);

                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case MERGE_VIDEO_URL_SIZE:
                    // The count path returns whatever queryCount yields, not a computed number.
                    cursor = RecorderDatabase.getInstance().taskDao().queryCount();
                    break;
            }
        } catch (Exception e) {
            // A decode failure or DAO failure ends here, and the cursor obtained so far is
            // returned, possibly still null.
            e.printStackTrace();
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        String type = "";

        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                case MERGE_VIDEO_URLS:
                    type = "vnd.android.cursor.dir/" + authority + ".merge_video";
                    break;
                case MERGE_VIDEO_URL_IDS:
                    type = "vnd.android.cursor.item/" + authority + ".merge_video";
                    break;
                case MERGE_VIDEO_URL_SIZE:
                    type = "vnd.android.cursor.item/" + authority + ".merge_video";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Writes a row only for the "insert" path. The values are turned into a MergeVideoEntity and
     * stored, and any other URI changes nothing.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (values == null) {
            return null;
        }

        Uri localUri = null;
        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                case MERGE_VIDEO_URL_INSERT:
                    MergeVideoEntity recorderFile = MergeVideoEntity.fromContentValues(values);
                    RecorderDatabase.getInstance().taskDao().insert(recorderFile);
                    // Observers of the base URI and of every URI below it are notified.
                    context.getContentResolver().notifyChange(mergeVideoUri, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localUri;
    }

    /**
     * Builds one entity per ContentValues, stores them with a single insertAll, and returns how
     * many were built. For example, three values give 3, and any other URI or an exception gives
     * 0.
     */
    @Override
    public int bulkInsert(@NonNull final Uri uri, @NonNull final ContentValues[] values) {
        RecorderDatabase database = RecorderDatabase.getInstance();
        if (database == null) {
            return 0;
        }

        try {
            final int uriKey = uriMatcher.match(uri);
            int size = 0;
            switch (uriKey) {
                case MERGE_VIDEO_URLS:
                    // The entities are built before anything is written. If any conversion throws,
                    // none of the batch is inserted.
                    List<MergeVideoEntity> recorderFiles = new ArrayList<>();
                    for (ContentValues contentValues : values) {
                        MergeVideoEntity recorderFile = MergeVideoEntity.fromContentValues(contentValues);
                        recorderFiles.add(recorderFile);
                    }

                    database.taskDao().insertAll(recorderFiles);
                    // The rows are already stored at this point, so a missing context only skips
                    // the change notification.
                    Context context = getContext();
                    if (context != null) {
                        context.getContentResolver().notifyChange(mergeVideoUri, null);
                    }
                    size = recorderFiles.size();
                    break;
            }
            return size;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each case reads the id from the incoming values, loads the stored row with findById, and
     * copies only chosen fields onto it. Fields not copied keep their stored values.
     */
    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        Context context = getContext();
        if (context == null) {
            return 0;
        }
        if (values == null) {
            return 0;
        }

        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                case MERGE_VIDEO_URL_UPDATE_ALL: {
                    MergeVideoEntity recorderFile = MergeVideoEntity.fromContentValues(values);

                    // Only the id of the incoming entity is used for the lookup. If no row has
                    // that id, nothing is written, but observers are still notified.
                    MergeVideoEntity realFile = RecorderDatabase.getInstance().taskDao().findById(recorderFile.getId());
                    if (realFile != null) {
                        // Exactly four fields are copied: locked, duration, videoSize and path.
                        realFile.locked = recorderFile.locked;
                        realFile.duration = recorderFile.duration;
                        realFile.videoSize = recorderFile.videoSize;
                        realFile.path = recorderFile.path;
                        RecorderDatabase.getInstance().taskDao().update(realFile);
                    }

                    context.getContentResolver().notifyChange(mergeVideoUri, null);
                }
                break;
                // Only the lock flag changes here, and the write goes through updateLocked, not a
                // full row update.
                case MERGE_VIDEO_URL_EDITABLE: {
                    MergeVideoEntity recorderFile = MergeVideoEntity.fromContentValues(values);

                    MergeVideoEntity realFile = RecorderDatabase.getInstance().taskDao().findById(recorderFile.getId());
                    if (realFile != null) {
                        realFile.locked = recorderFile.locked;
                        RecorderDatabase.getInstance().taskDao().updateLocked(realFile);
                    }

                    context.getContentResolver().notifyChange(mergeVideoUri, null);
                }
                break;
                case MERGE_VIDEO_URL_EDIT_ALL: {
                    MergeVideoEntity recorderFile = MergeVideoEntity.fromContentValues(values);

                    MergeVideoEntity realFile = RecorderDatabase.getInstance().taskDao().findById(recorderFile.getId());
                    if (realFile != null) {
                        // The incoming locked value is ignored here. A row sent with locked 0 is
                        // still stored with locked 1.
                        realFile.locked = 1;
                        RecorderDatabase.getInstance().taskDao().updateLocked(realFile);
                    }

                    context.getContentResolver().notifyChange(mergeVideoUri, null);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Removes one row for the "delete" path and clears the table for the "del" path. The selection
     * string is never read.
     */
    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selections) {
        Context context = getContext();
        if (context == null) {
            return 0;
        }
        // deleting everything needs no selection arguments
        if (selections == null && uriMatcher.match(uri) != MERGE_VIDEO_URL_DELETE_ALL) {
            return 0;
        }

        try {
            // The URI is matched a second time after the guard above. Both calls give the same
            // code for the same URI.
            int match = uriMatcher.match(uri);
            switch (match) {
                case MERGE_VIDEO_URL_DELETE: {
                    // The removed row is rebuilt from the selection args by fromStringArray, so
                    // their order has to follow what that method expects.
                    MergeVideoEntity recorderFile = MergeVideoEntity.fromStringArray(selections);
                    RecorderDatabase.getInstance().taskDao().remove(recorderFile);
                    context.getContentResolver().notifyChange(mergeVideoUri, null);
                }
                break;
                case MERGE_VIDEO_URL_DELETE_ALL:
                    RecorderDatabase.getInstance().taskDao().clear();
                    context.getContentResolver().notifyChange(mergeVideoUri, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Uses the default ContentProvider behaviour, which runs each operation in order through this
     * provider's own insert, update and delete with no transaction around them.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    /**
     * Does no setup here. Each request fetches RecorderDatabase.getInstance() at the time it runs.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Uses DEFAULT flags and the platform default charset, which match the repository's getBytes()
     * and Base64.encodeToString. Text that is not valid Base64 throws IllegalArgumentException,
     * which the calling method's catch absorbs.
     */
    private String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }
}
