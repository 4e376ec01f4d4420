/*
 * Serves as the app's single gateway to its content provider: every read and write for supply
 * groups, supply items, saved music, voice types and voice packages becomes a ContentResolver call
 * on a URI from BigfootContentProvider. Most methods first get the application context from
 * BaseApplication.getInstance() and do nothing, or return null, when it is absent. Lookups add a
 * route word and a Base64-encoded key to a base URI; query errors are printed and give a null
 * cursor. The load helpers turn those cursors into entity lists through DataBaseUtils, and updates
 * are handed to DataBaseUtils together with the application.
 */
package com.garsario.data.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.garsario.data.dao.MusicDao;
import com.garsario.data.dao.SaveVoiceDao;
import com.garsario.data.dao.SupplyDao;
import com.garsario.data.dao.VoicePackageDao;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.entity.VoicePackageDataEntity;
import com.garsario.data.entity.VoiceTypeDataEntity;
import com.garsario.data.util.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;

import material.com.base.app.BaseApplication;

public class BigfootDataClient implements SupplyDao, MusicDao,VoicePackageDao,SaveVoiceDao {
    /**
     * Returns the one shared client. The holder class is initialised on the first call, and JVM
     * class initialisation makes that happen exactly once without explicit locking.
     */
    public static BigfootDataClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keys travel in one path segment: URL-safe Base64 (no '/') on one line.
     */
    static final int KEY_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    /**
     * Base URIs shared by all calls; each method adds its own route suffix, such as "insert",
     * "addAll", "item/…" or "count/", to pick the provider operation.
     */
    private Uri supplyGroupUri = BigfootContentProvider.SUPPLY_GROUP_URI;
    private Uri supplyInfoUri = BigfootContentProvider.SUPPLY_URI;
    private Uri musicInfoUri = BigfootContentProvider.SAVE_MUSICS_URI;
    private Uri voiceTypeUri = BigfootContentProvider.TYPE_VOICES_URI;
    private Uri voicePackageUri = BigfootContentProvider.PACKAGE_VOICES_URI;

    /**
     * These projections are used only by the get-all queries; the keyed lookups pass a null
     * projection and take whatever columns the provider returns.
     */
    private String[] supplyGroupColumns = {"id", "name", "img", "locked", "order", "pkg"};
    private String[] supplyInfoColumns = {"id", "groupId", "img", "x", "y", "z", "w", "h"};
    private String[] musicInfoColumns = {"url", "name", "id", "sort", "local_url"};
    private String[] voiceTypeColumns = {"type_id", "type_name", "type_describe", "type_switch", "type_show_switch"};

    @Override
    public void insertGroup(SupplyGroupEntity record) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyGroupUri, "insert");
        context.getContentResolver().insert(uri, record.contentValues());
    }

    @Override
    public void insertSupply(SupplyInfoEntity record) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyInfoUri, "insert");
        context.getContentResolver().insert(uri, record.contentValues());
    }

    @Override
    public void insertSupplies(List<SupplyInfoEntity> records) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyInfoUri, "addAll");
        ContentResolver resolver = context.getContentResolver();
        // One ContentValues per record, in list order, so index i in the array matches
        // records.get(i).
        ContentValues[] values = new ContentValues[records.size()];

        for (int i = 0; i < records.size(); i++) {
            values[i] = records.get(i).contentValues();
        }

        resolver.bulkInsert(uri, values);
    }

    @Override
    public void insertGroups(List<SupplyGroupEntity> records) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyGroupUri, "addAll");
        ContentResolver resolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[records.size()];

        for (int i = 0; i < records.size(); i++) {
            values[i] = records.get(i).contentValues();
        }

        resolver.bulkInsert(uri, values);
    }

    @Override
    public Cursor getAllGroups() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(supplyGroupUri, supplyGroupColumns, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 按packageName查询group
     */
    @Override
    public Cursor getGroupsByPkg(String packageName) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {

            // Uri.withAppendedPath keeps '/' as a separator, so the key is Base64-encoded with the
            // URL-safe alphabet to stay a single segment; for example, the name "a" gives the path
            // ".../pkg/YQ==". getBytes() uses the platform default charset.
            Uri uri = Uri.withAppendedPath(supplyGroupUri, "pkg/" + Base64.encodeToString(packageName.getBytes(), KEY_FLAGS));

            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public List<SupplyGroupEntity> loadGroupsByPackagePrefix(String packagePrefix) {
        // The '%' is added before encoding, so for the prefix "com.x" the head_pkg route receives
        // the Base64 of "com.x%" and the wildcard travels inside the key.
        Cursor cursor = getGroupsByPkgLike(packagePrefix + "%");
        List<SupplyGroupEntity> result = DataBaseUtils.toSupplyGroupList(cursor);
        return result;
    }

    /**
     * 按packageName查询group
     */
    @Override
    public Cursor getGroupsByPkgLike(String packageName) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(supplyGroupUri, "head_pkg/" + Base64.encodeToString(packageName.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 按packageName查询supplyInfo
     */
    @Override
    public Cursor getSuppliesByPkgLike(String packageName) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(supplyInfoUri, "head_pkg/" + Base64.encodeToString(packageName.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Cursor getAllSupplies() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(supplyInfoUri, supplyInfoColumns, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Lists the supplies of one group by running getSuppliesByGroup and converting the cursor with
     * DataBaseUtils.
     */
    public List<SupplyInfoEntity> loadSupplyInfosById(String groupId) {
        Cursor cursor = getSuppliesByGroup(groupId);
        List<SupplyInfoEntity> result = DataBaseUtils.toSupplyInfoList(cursor);
        return result;
    }

    public List<SupplyInfoEntity> loadSupplyInfosByIds(List<String> groupIds) {
        // The loop runs over a snapshot, so changes to the caller's list during the queries do not
        // affect it. Each id costs one provider query, a repeated id adds its rows twice, and an
        // empty list gives an empty result.
        List<String> copyIds = new ArrayList<>(groupIds);
        List<SupplyInfoEntity> result = new ArrayList<>();

        for (String groupId : copyIds) {
            result.addAll(loadSupplyInfosById(groupId));
        }

        // Each group's rows arrive separately, so the merged list is sorted by z once, after all
        // groups are collected.
        DataBaseUtils.sortSupplyInfoByZ(result);
        return result;
    }


    @Override
    public Cursor getSuppliesByGroup(String groupId) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            // The "id/" route on the supply URI selects by group id, while "item/" below selects
            // one supply by its own id.
            Uri uri = Uri.withAppendedPath(supplyInfoUri, "id/" + Base64.encodeToString(groupId.getBytes(), KEY_FLAGS));

            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public SupplyGroupEntity getLockedGroup(String digest) {
        Cursor cursor = getLockedGroupCursor(digest);
        SupplyGroupEntity result = DataBaseUtils.toSupplyGroup(cursor);
        return result;
    }

    @Override
    public Cursor getLockedGroupCursor(String digest) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            // The digest is looked up under the "gid/" route, not "item/", so it is matched
            // separately from the group id.
            Uri uri = Uri.withAppendedPath(supplyGroupUri, "gid/" + Base64.encodeToString(digest.getBytes(), KEY_FLAGS));

            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Cursor getGroupById(String id) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(supplyGroupUri, "item/" + Base64.encodeToString(id.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Cursor getSupplyById(String id) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(supplyInfoUri, "item/" + Base64.encodeToString(id.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Cursor countSupplies() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(supplyInfoUri, "count/");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Cursor countGroups() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(supplyGroupUri, "count/");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void deleteSuppliesByPkg(String packageName) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyInfoUri, "del");

        context.getContentResolver().delete(uri, null, new String[]{packageName});
    }

    @Override
    public void deleteGroupsByPkg(String packageName) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyGroupUri, "del");
        context.getContentResolver().delete(uri, null, new String[]{packageName});
    }

    @Override
    public void deleteSupply(SupplyInfoEntity entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyInfoUri, "delete");
        // The values go in the order SupplyInfoEntity.getSupplyInfoEntity reads them.
        context.getContentResolver().delete(uri, null, new String[]{entity.id, entity.groupId,
                String.valueOf(entity.x), String.valueOf(entity.y), String.valueOf(entity.z),
                String.valueOf(entity.w), String.valueOf(entity.h), entity.img, entity.pkg});
    }

    @Override
    public void deleteGroup(SupplyGroupEntity entity) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(supplyGroupUri, "delete");
        // The values go in the order SupplyGroupEntity.getSupplyGroupEntity reads them.
        context.getContentResolver().delete(uri, null, new String[]{entity.id, entity.name,
                String.valueOf(entity.locked), String.valueOf(entity.order), entity.img, entity.pkg});
    }

    @Override
    public void updateGroup(SupplyGroupEntity entity) {
        BaseApplication context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        DataBaseUtils.updateSupplyGroup(context, entity);
    }

    @Override
    public void updateSupply(SupplyInfoEntity entity) {
        BaseApplication context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        DataBaseUtils.updateSupplyInfo(context, entity);
    }

    @Override
    public void insertMusic(MusicInfoEntity record) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(musicInfoUri, "insert");
        context.getContentResolver().insert(uri, record.contentValues());
    }

    @Override
    public void insertMusics(List<MusicInfoEntity> records) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(musicInfoUri, "addAll");
        ContentResolver resolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[records.size()];

        for (int i = 0; i < records.size(); i++) {
            values[i] = records.get(i).contentValues();
        }

        resolver.bulkInsert(uri, values);
    }

    @Override
    public Cursor getMusicByUrl(String url) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A URL holds '/' and ':', so it is Base64-encoded and stays one "item/" segment, e.g.
            // ".../item/<encoded url>".
            Uri uri = Uri.withAppendedPath(musicInfoUri, "item/" + Base64.encodeToString(url.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public List<MusicInfoEntity> loadMusicInfos() {
        // Reads all saved music with the music projection and converts it to entities.
        Cursor cursor = getAllMusics();
        List<MusicInfoEntity> result = DataBaseUtils.toMusicInfoList(cursor);
        return result;
    }


    @Override
    public Cursor getAllMusics() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(musicInfoUri, musicInfoColumns, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void deleteAllMusics(){
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(musicInfoUri, "del");
        // The provider needs non-null args to reach its delete-all route.
        context.getContentResolver().delete(uri, null, new String[0]);
    }

    @Override
    public Cursor countMusics() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(musicInfoUri, "count/");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void updateMusic(MusicInfoEntity entity) {
        BaseApplication context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        DataBaseUtils.updateMusicInfo(context, entity);
    }

    @Override
    public void clear() {
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void insert(VoiceTypeDataEntity record) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(voiceTypeUri, "insert");
        context.getContentResolver().insert(uri, record.contentValues());
    }

    @Override
    public Cursor getAll() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(voiceTypeUri, voiceTypeColumns, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void update(VoiceTypeDataEntity entity) {
        BaseApplication context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        DataBaseUtils.updateVoiceType(context, entity);
    }

    /**
     * The type_voices lookup of SaveVoiceDao.queryByType: that name serves the voice packages here.
     */
    public Cursor queryVoiceTypeItems(String id) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Uses the "item/" route on the voice-type URI, so the same prefix means a different
            // lookup here than on the voice-package URI.
            Uri uri = Uri.withAppendedPath(voiceTypeUri, "item/" + Base64.encodeToString(id.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void insert(VoicePackageDataEntity record) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(voicePackageUri, "insert");
        context.getContentResolver().insert(uri, record.contentValues());
    }

    @Override
    public Cursor queryByType(String type) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Voice packages are looked up by type under "id/" and by package name under "item/". The
            // two prefixes must stay distinct for the provider to tell the lookups apart.
            Uri uri = Uri.withAppendedPath(voicePackageUri, "id/" + Base64.encodeToString(type.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void update(VoicePackageDataEntity entity) {
        BaseApplication context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        DataBaseUtils.updateVoicePackage(context, entity);
    }

    @Override
    public Cursor queryByPackageName(String packageName) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(voicePackageUri, "item/" + Base64.encodeToString(packageName.getBytes(), KEY_FLAGS));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Holds the singleton so that it is built only when getInstance is first called.
     */
    private static final class InstanceHolder {
        private static final BigfootDataClient instance = new BigfootDataClient();
    }
}
