/*
 * Exposes the app database to other processes as a content provider. Each incoming URI is mapped
 * to an integer code, and query, insert, bulkInsert, delete, update and getType each switch on
 * that code to pick one DAO call on the AppDatabase singleton. Keyed URIs carry a Base64 string in
 * their last path segment, which decodeSegment turns back into text before the DAO lookup. Writes
 * that finish without an exception notify the table's base URI, and keyed query cursors register
 * on their own URI to receive those notices. Exceptions are caught and printed, so callers see
 * null or 0 instead of an error.
 */
package com.garsario.data.manager;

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

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.entity.VoicePackageDataEntity;
import com.garsario.data.entity.VoiceTypeDataEntity;
import com.garsario.data.util.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容提供者，供外进程访问数据库中的数据。
 */
public class BigfootContentProvider extends ContentProvider {
    /**
     * Every URI constant and matcher pattern below is built from this one authority, so it has to
     * match the authority under which the provider is declared in the manifest; changing it moves
     * every path at once.
     */
    private static final String authority = String.format("%s.gamera", "com.ozteam.bigfoot");
    /**
     * These base URIs are the notification targets of the write methods. They are also the
     * whole-table query paths, except PACKAGE_VOICES_URI: package_voices has no bare-path pattern,
     * so querying it matches no case and returns null.
     */
    public static final Uri SUPPLY_GROUP_URI = Uri.parse("content://" + authority + "/supply_group");
    public static final Uri SUPPLY_URI = Uri.parse("content://" + authority + "/supply");
    public static final Uri SAVE_MUSICS_URI = Uri.parse("content://" + authority + "/save_musics");
    public static final Uri TYPE_VOICES_URI = Uri.parse("content://" + authority + "/type_voices");
    public static final Uri PACKAGE_VOICES_URI = Uri.parse("content://" + authority + "/package_voices");

    /**
     * NO_MATCH is the code for the root, and any URI not registered below matches -1, which falls
     * through every switch in this class to its default result.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // These codes are the only link between the patterns and the switch cases below, so
        // renumbering one means changing every switch that uses it. A '*' matches exactly one path
        // segment, which the handlers Base64-decode; the key is URL-safe Base64 without line
        // breaks, so it holds no '/' and stays one segment.
        uriMatcher.addURI(authority, "supply_group", 106);
        uriMatcher.addURI(authority, "supply_group/addAll", 105);
        uriMatcher.addURI(authority, "supply_group/insert", 107);
        uriMatcher.addURI(authority, "supply_group/delete", 108);
        uriMatcher.addURI(authority, "supply_group/item/*", 109);
        uriMatcher.addURI(authority, "supply_group/del", 110);
        uriMatcher.addURI(authority, "supply_group/count", 111);
        uriMatcher.addURI(authority, "supply_group/update", 112);
        uriMatcher.addURI(authority, "supply_group/gid/*", 113);
        uriMatcher.addURI(authority, "supply_group/pkg/*", 114);
        uriMatcher.addURI(authority, "supply_group/head_pkg/*", 115);

        uriMatcher.addURI(authority, "supply", 118);
        uriMatcher.addURI(authority, "supply/addAll", 117);
        uriMatcher.addURI(authority, "supply/insert", 119);
        uriMatcher.addURI(authority, "supply/delete", 120);
        uriMatcher.addURI(authority, "supply/item/*", 121);
        uriMatcher.addURI(authority, "supply/del", 122);
        uriMatcher.addURI(authority, "supply/count", 123);
        uriMatcher.addURI(authority, "supply/update", 124);
        uriMatcher.addURI(authority, "supply/id/*", 125);
        uriMatcher.addURI(authority, "supply/head_pkg/*", 126);

        uriMatcher.addURI(authority, "save_musics", 128);
        uriMatcher.addURI(authority, "save_musics/addAll", 127);
        uriMatcher.addURI(authority, "save_musics/insert", 129);
        uriMatcher.addURI(authority, "save_musics/item/*", 130);
        uriMatcher.addURI(authority, "save_musics/del", 131);
        uriMatcher.addURI(authority, "save_musics/count", 132);
        uriMatcher.addURI(authority, "save_musics/update", 133);

        uriMatcher.addURI(authority, "type_voices", 134);
        uriMatcher.addURI(authority, "type_voices/insert", 135);
        uriMatcher.addURI(authority, "type_voices/item/*", 136);
        uriMatcher.addURI(authority, "type_voices/update", 137);

        uriMatcher.addURI(authority, "package_voices/insert", 138);
        uriMatcher.addURI(authority, "package_voices/item/*", 139);
        uriMatcher.addURI(authority, "package_voices/update", 140);
        uriMatcher.addURI(authority, "package_voices/id/*", 141);
    }


    /**
     * Nothing is opened here. The database is reached only through AppDatabase.getInstance()
     * inside each operation.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // A resolver is needed both to register cursor notifications and to send change notices,
        // so no work is done without a context.
        Context context = getContext();
        Cursor cursor = null;
        if (context == null)
            return null;
        try {
            List<String> segments;
            // Write-only codes such as insert, addAll, delete or update have no case here, so they
            // leave cursor null. The whole-table and count cases set no notification URI here;
            // only the keyed lookups register one.
            switch (uriMatcher.match(uri)) {
                case 106:
                    cursor = AppDatabase.getInstance().supplyDao().getAllGroups();
                    break;
                case 109:
                    // The key is always the last segment. For .../supply_group/item/<key>,
                    // segments is [supply_group, item, <key>] and index size - 1 = 2 selects the
                    // key.
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().supplyDao().getGroupById(decodeSegment(segments.get(segments.size() - 1)));
                    // Registering the item URI lets this cursor hear
                    // notifyChange(SUPPLY_GROUP_URI), because notices on a parent URI reach
                    // observers of its descendants. If the DAO returned null, this line throws
                    // NullPointerException, which is caught below, and null is returned.
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case 111:
                    cursor = AppDatabase.getInstance().supplyDao().countGroups();
                    break;
                case 113:
                    segments = uri.getPathSegments();
                    // The gid key is decoded and passed to getLockedGroupCursor unchanged; the DAO
                    // decides which rows match.
                    cursor = AppDatabase.getInstance().supplyDao().getLockedGroupCursor(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case 114:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().supplyDao().getGroupsByPkg(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case 115:
                    segments = uri.getPathSegments();
                    // The decoded key is handed to getGroupsByPkgLike as is, so any pattern
                    // handling happens in that DAO method.
                    cursor = AppDatabase.getInstance().supplyDao().getGroupsByPkgLike(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;

                case 118:
                    cursor = AppDatabase.getInstance().supplyDao().getAllSupplies();
                    break;
                case 121:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().supplyDao().getSupplyById(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case 123:
                    cursor = AppDatabase.getInstance().supplyDao().countSupplies();
                    break;
                case 125:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().supplyDao().getSuppliesByGroup(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case 126:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().supplyDao().getSuppliesByPkgLike(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;

                case 128:
                    cursor = AppDatabase.getInstance().musicDao().getAllMusics();
                    break;
                case 130:
                    segments = uri.getPathSegments();
                    // The save_musics key is passed to getMusicByUrl.
                    cursor = AppDatabase.getInstance().musicDao().getMusicByUrl(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
                case 132:
                    cursor = AppDatabase.getInstance().musicDao().countMusics();
                    break;

                case 134:
                    cursor = AppDatabase.getInstance().voiceTypeDao().getAll();
                    break;
                case 136:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().voiceTypeDao().queryByType(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;

                case 139:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().voicePackageDao().queryByPackageName(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;

                case 141:
                    segments = uri.getPathSegments();
                    cursor = AppDatabase.getInstance().voicePackageDao().queryByType(decodeSegment(segments.get(segments.size() - 1)));
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                    break;
            }
            // The caller owns the returned cursor and must close it.
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception the method returns whatever was assigned before it. That is null when
        // the decode or the DAO call threw, for example on a segment that is not valid Base64.
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Context context = getContext();
        if (context == null)
            return null;
        // Without values no entity can be built, so nothing is written and no notice is sent.
        if (values == null)
            return null;

        try {
            // insert never builds a URI for the new row and returns null whether or not the write
            // succeeded. An unmatched URI does nothing.
            switch (uriMatcher.match(uri)) {
                case 107:
                    // If fromContentValues throws on bad values, the DAO call and the notice are
                    // skipped, and the exception is only printed.
                    SupplyGroupEntity supplyGroupEntity = SupplyGroupEntity.fromContentValues(values);
                    AppDatabase.getInstance().supplyDao().insertGroup(supplyGroupEntity);
                    // Observers of the table's base URI and of every URI below it, e.g.
                    // .../supply_group/item/1, are notified, and only when the DAO call returned
                    // without throwing.
                    context.getContentResolver().notifyChange(SUPPLY_GROUP_URI, null);
                    break;

                case 119:
                    SupplyInfoEntity supplyInfoEntity = SupplyInfoEntity.fromContentValues(values);
                    AppDatabase.getInstance().supplyDao().insertSupply(supplyInfoEntity);
                    context.getContentResolver().notifyChange(SUPPLY_URI, null);
                    break;

                case 129:
                    MusicInfoEntity musicInfoEntity = MusicInfoEntity.fromContentValues(values);
                    AppDatabase.getInstance().musicDao().insertMusic(musicInfoEntity);
                    context.getContentResolver().notifyChange(SAVE_MUSICS_URI, null);
                    break;

                case 135:
                    VoiceTypeDataEntity voiceTypeDataEntity = VoiceTypeDataEntity.fromContentValues(values);
                    // The voice tables follow the same order: convert, write, then notify.
                    AppDatabase.getInstance().voiceTypeDao().insert(voiceTypeDataEntity);
                    context.getContentResolver().notifyChange(TYPE_VOICES_URI, null);
                    break;

                case 138:
                    VoicePackageDataEntity voicePackageDataEntity = VoicePackageDataEntity.fromContentValues(values);
                    AppDatabase.getInstance().voicePackageDao().insert(voicePackageDataEntity);
                    context.getContentResolver().notifyChange(PACKAGE_VOICES_URI, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every ContentValues is converted before the single DAO call, so a conversion failure inserts
     * nothing and returns 0. The count is the number of converted rows, not a figure from the DAO;
     * an empty array gives 0. Observers of the table's URIs are notified.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        AppDatabase db = AppDatabase.getInstance();
        // Only the database singleton is checked here. getContext() is used below without a null
        // check, unlike the other write methods.
        if (db == null)
            return 0;
        try {
            // Only the three addAll codes (105, 117, 127) are handled; any other URI inserts
            // nothing and returns 0.
            switch (uriMatcher.match(uri)) {
                case 105:
                    List<SupplyGroupEntity> groups = new ArrayList<>();
                    for (ContentValues val : values) {
                        groups.add(SupplyGroupEntity.fromContentValues(val));
                    }
                    db.supplyDao().insertGroups(groups);
                    getContext().getContentResolver().notifyChange(SUPPLY_GROUP_URI, null);
                    // For example, four ContentValues become four entities and the method returns
                    // 4 after the DAO call returns.
                    return groups.size();
                case 117:
                    List<SupplyInfoEntity> supplies = new ArrayList<>();
                    for (ContentValues val : values) {
                        supplies.add(SupplyInfoEntity.fromContentValues(val));
                    }
                    db.supplyDao().insertSupplies(supplies);
                    getContext().getContentResolver().notifyChange(SUPPLY_URI, null);
                    return supplies.size();

                case 127:
                    List<MusicInfoEntity> musics = new ArrayList<>();
                    for (ContentValues val : values) {
                        musics.add(MusicInfoEntity.fromContentValues(val));
                    }
                    db.musicDao().insertMusics(musics);
                    getContext().getContentResolver().notifyChange(SAVE_MUSICS_URI, null);
                    return musics.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        Context context = getContext();
        if (context == null)
            return 0;
        // A null selectionArgs returns 0 before the switch runs, even for save_musics/del, which
        // never reads the arguments.
        if (selectionArgs == null)
            return 0;
        try {
            // The selection string is never read; only selectionArgs carries the keys. The result
            // is 0 in every case, so callers cannot learn how many rows were removed.
            switch (uriMatcher.match(uri)) {
                case 108:
                    // The entity to delete is rebuilt from the whole selectionArgs array by
                    // SupplyGroupEntity.getSupplyGroupEntity.
                    AppDatabase.getInstance().supplyDao().deleteGroup(SupplyGroupEntity.getSupplyGroupEntity(selectionArgs));
                    context.getContentResolver().notifyChange(SUPPLY_GROUP_URI, null);
                    break;
                case 120:
                    AppDatabase.getInstance().supplyDao().deleteSupply(SupplyInfoEntity.getSupplyInfoEntity(selectionArgs));
                    context.getContentResolver().notifyChange(SUPPLY_URI, null);
                    break;
                case 131:
                    // deleteAllMusics takes no argument, so the contents of selectionArgs do not
                    // affect this case.
                    AppDatabase.getInstance().musicDao().deleteAllMusics();
                    context.getContentResolver().notifyChange(SAVE_MUSICS_URI, null);
                    break;
                // The package name travels as the first selection argument.
                case 110:
                    // An empty selectionArgs array makes selectionArgs[0] throw
                    // ArrayIndexOutOfBoundsException. The exception is caught, and nothing is
                    // deleted or notified.
                    AppDatabase.getInstance().supplyDao().deleteGroupsByPkg(selectionArgs[0]);
                    context.getContentResolver().notifyChange(SUPPLY_GROUP_URI, null);
                    break;
                case 122:
                    AppDatabase.getInstance().supplyDao().deleteSuppliesByPkg(selectionArgs[0]);
                    context.getContentResolver().notifyChange(SUPPLY_URI, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        Context context = getContext();
        if (context == null)
            return 0;
        if (values == null)
            return 0;
        try {
            switch (uriMatcher.match(uri)) {
                case 112:
                    SupplyGroupEntity supplyGroupEntity = SupplyGroupEntity.fromContentValues(values);
                    // -1 means the caller did not set the lock state, so keep the stored one
                    if (supplyGroupEntity.locked == -1) {
                        // The stored row is read by the id taken from the incoming values. For
                        // example, an update with locked -1 for a group stored with locked 1 is
                        // written with locked 1.
                        SupplyGroupEntity oldOne = DataBaseUtils.toSupplyGroup(AppDatabase.getInstance().supplyDao().getGroupById(supplyGroupEntity.getId()));
                        if (oldOne != null && oldOne.id != null) {
                            supplyGroupEntity.locked = oldOne.locked;
                            AppDatabase.getInstance().supplyDao().updateGroup(supplyGroupEntity);
                        } else {
                            // When no stored row is found, or its id is null, the update is
                            // written with locked still set to -1.
                            AppDatabase.getInstance().supplyDao().updateGroup(supplyGroupEntity);
                        }
                    } else {
                        AppDatabase.getInstance().supplyDao().updateGroup(supplyGroupEntity);
                    }
                    // The notice is sent after whichever of the three updateGroup branches ran.
                    context.getContentResolver().notifyChange(SUPPLY_GROUP_URI, null);
                    break;

                case 124:
                    // The other tables have no such merge. Every field written comes from values,
                    // so fields the caller leaves out are written with whatever defaults
                    // fromContentValues gives them.
                    SupplyInfoEntity supplyInfoEntity = SupplyInfoEntity.fromContentValues(values);
                    AppDatabase.getInstance().supplyDao().updateSupply(supplyInfoEntity);
                    context.getContentResolver().notifyChange(SUPPLY_URI, null);
                    break;

                case 133:
                    MusicInfoEntity musicInfoEntity = MusicInfoEntity.fromContentValues(values);
                    AppDatabase.getInstance().musicDao().updateMusic(musicInfoEntity);
                    context.getContentResolver().notifyChange(SAVE_MUSICS_URI, null);
                    break;

                case 137:
                    VoiceTypeDataEntity voiceTypeDataEntity = VoiceTypeDataEntity.fromContentValues(values);
                    AppDatabase.getInstance().voiceTypeDao().update(voiceTypeDataEntity);
                    context.getContentResolver().notifyChange(TYPE_VOICES_URI, null);
                    break;

                case 140:
                    VoicePackageDataEntity voicePackageDataEntity = VoicePackageDataEntity.fromContentValues(values);
                    AppDatabase.getInstance().voicePackageDao().update(voicePackageDataEntity);
                    context.getContentResolver().notifyChange(PACKAGE_VOICES_URI, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update returns 0 on success as well as on failure or an unmatched URI.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        try {
            switch (uriMatcher.match(uri)) {
                case 105:
                    return "vnd.android.cursor.dir/" + authority + ".supply_group";
                case 109:
                    return "vnd.android.cursor.item/" + authority + ".supply_group";
                case 111:
                    return "vnd.android.cursor.item/" + authority + ".supply_group";

                case 117:
                    return "vnd.android.cursor.dir/" + authority + ".supply";
                case 121:
                    return "vnd.android.cursor.item/" + authority + ".supply";
                case 123:
                    return "vnd.android.cursor.item/" + authority + ".supply";

                case 127:
                    return "vnd.android.cursor.dir/" + authority + ".save_musics";
                case 130:
                    return "vnd.android.cursor.item/" + authority + ".save_musics";
                case 132:
                    return "vnd.android.cursor.item/" + authority + ".save_musics";

                case 136:
                    return "vnd.android.cursor.item/" + authority + ".type_voices";

                case 139:
                    return "vnd.android.cursor.item/" + authority + ".package_voices";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unmatched URI yields an empty string, not null.
        return "";
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The base implementation applies each operation in order through this provider's own
        // insert, update and delete. Nothing here wraps the batch in a database transaction.
        return super.applyBatch(operations);
    }

    // The last path segment of item URIs is Base64 encoded
    private String decodeSegment(String encodedSegment) {
        // Base64.decode throws IllegalArgumentException on malformed input, and every caller
        // catches it. The bytes become a String in the platform default charset, which is UTF-8 on
        // Android. For example, "YWJj" decodes to "abc".
        return new String(Base64.decode(encodedSegment, BigfootDataClient.KEY_FLAGS));
    }
}
