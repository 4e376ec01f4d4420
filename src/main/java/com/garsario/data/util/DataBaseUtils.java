/*
 * Moves app content between JSON, the database and a content provider: cursor readers turn rows
 * into supply group, supply marker and music entities, and update methods push entities back
 * through provider URIs ending in update. loadMapData stores the map array's groups before its
 * markers, because saveSupplyGroups fills the shared groupPkgMap that saveSupplyInfos reads to
 * give each marker its group's pkg. isMapVersionNewer records the response version in a static
 * field that getVersion later returns, and saveSupplyGroups likewise sets the static channel.
 * saveMusicInfos and saveVoiceData start file downloads and write each record only when its
 * download succeeds, clearing the old table on the first success of a run, while a failed download
 * writes -1 to a stored version key. The class also fetches JSON over HTTP, builds an app-update
 * entity and chooses between two saved games.
 */
package com.garsario.data.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.HttpUtil;
import com.garsario.data.entity.CheckAppUpdateEntity;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.entity.VoiceDataEntity;
import com.garsario.data.entity.VoicePackageDataEntity;
import com.garsario.data.entity.VoiceTypeDataEntity;
import com.garsario.data.manager.BigfootContentProvider;
import com.garsario.data.manager.FileDownloadCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInfo;
import material.com.base.util.PermissionFlowPrefs;
import material.com.base.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * set game map resource into database, should verify 'version' code before use;
 * 在这设置地图资源到数据库，应该验证“version”代码至于以前使用；
 */
public class DataBaseUtils {
    /**
     * Group id to group pkg, filled by saveSupplyGroups and read by saveSupplyInfos to tag each
     * marker; entries are only ever added, so a later load with the same id replaces the pkg and
     * ids from earlier loads remain.
     */
    private static Map<String, String> groupPkgMap = new HashMap<>(); //分组包名
    /**
     * Last version read by isMapVersionNewer and returned by getVersion; 0 until that method runs.
     */
    private static int version;
    /**
     * Set only in saveSupplyGroups once its parsing loop finishes, so getChannel returns null
     * before a map load reaches that point.
     */
    private static String channel;
    /**
     * Per-run flags: each save method resets its flag to false, and the first successful download
     * callback of that run flips it under the class lock and clears the old table.
     */
    private static boolean musicCleared = false;
    private static boolean voiceCleared = false;


    /**
     * Reads only the first row; a null cursor gives null, while an empty cursor gives a new entity
     * with default field values. The cursor is closed in both non-null cases, so callers must not
     * use it afterwards.
     */
    public static SupplyGroupEntity toSupplyGroup(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        SupplyGroupEntity supplyGroup = new SupplyGroupEntity();
        if (cursor.moveToFirst()) {
            supplyGroup.id = cursor.getString(cursor.getColumnIndex("id"));
            supplyGroup.name = cursor
                    .getString(cursor.getColumnIndex("name"));
            supplyGroup.img = cursor
                    .getString(cursor.getColumnIndex("img"));
            supplyGroup.locked = cursor.getInt(cursor.getColumnIndex("locked"));
            supplyGroup.order = cursor.getInt(cursor.getColumnIndex("order"));
            supplyGroup.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
        }
        cursor.close();
        return supplyGroup;
    }

    /**
     * Walks rows with moveToNext from the cursor's current position, so a fresh cursor is read
     * from its first row, then closes it and returns the groups sorted by order, largest first.
     */
    public static List<SupplyGroupEntity> toSupplyGroupList(Cursor cursor) {
        List<SupplyGroupEntity> supplyGroupList = new ArrayList<>();
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            SupplyGroupEntity supplyGroup = new SupplyGroupEntity();
            supplyGroup.id = cursor.getString(cursor.getColumnIndex("id"));
            supplyGroup.name = cursor
                    .getString(cursor.getColumnIndex("name"));
            supplyGroup.img = cursor
                    .getString(cursor.getColumnIndex("img"));
            supplyGroup.locked = cursor.getInt(cursor.getColumnIndex("locked"));
            supplyGroup.order = cursor.getInt(cursor.getColumnIndex("order"));
            supplyGroup.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
            supplyGroupList.add(supplyGroup);
        }
        cursor.close();
        // 按 order 降序排列
        Collections.sort(supplyGroupList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                SupplyGroupEntity supplyGroup1 = (SupplyGroupEntity) o1;
                SupplyGroupEntity supplyGroup2 = (SupplyGroupEntity) o2;
                return compareByOrder(supplyGroup1, supplyGroup2);
            }

            public int compareByOrder(SupplyGroupEntity supplyGroup1,
                                      SupplyGroupEntity supplyGroup2) {
                // Arguments are swapped to sort descending: orders 1, 5, 3 come out 5, 3, 1.
                // Integer.compare avoids the overflow a subtraction could hit, and
                // Collections.sort is stable, so equal orders keep cursor order.
                return Integer.compare(supplyGroup2.getOrder(), supplyGroup1.getOrder());
            }
        });

        return supplyGroupList;
    }

    /**
     * Same row walk and close as toSupplyGroupList but left in cursor order; sortSupplyInfoByZ
     * orders the result by z.
     */
    public static List<SupplyInfoEntity> toSupplyInfoList(Cursor cursor) {
        List<SupplyInfoEntity> supplyInfoList = new ArrayList<>();
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            SupplyInfoEntity supplyInfo = new SupplyInfoEntity();
            supplyInfo.id = cursor.getString(cursor.getColumnIndex("id"));
            supplyInfo.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            supplyInfo.img = cursor
                    .getString(cursor.getColumnIndex("img"));
            supplyInfo.x = cursor.getInt(cursor.getColumnIndex("x"));
            supplyInfo.y = cursor.getInt(cursor.getColumnIndex("y"));
            supplyInfo.z = cursor.getInt(cursor.getColumnIndex("z"));
            supplyInfo.w = cursor.getInt(cursor.getColumnIndex("w"));
            supplyInfo.h = cursor.getInt(cursor.getColumnIndex("h"));
            supplyInfo.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
            supplyInfoList.add(supplyInfo);
        }
        cursor.close();
        return supplyInfoList;
    }

    /**
     * Copies url, name, id and local_url for each row and closes the cursor; a null cursor gives
     * null rather than an empty list.
     */
    public static List<MusicInfoEntity> toMusicInfoList(Cursor cursor) {
        List<MusicInfoEntity> musicInfoList = new ArrayList<>();
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            MusicInfoEntity musicInfo = new MusicInfoEntity();
            musicInfo.url = cursor
                    .getString(cursor.getColumnIndex("url"));
            musicInfo.name = cursor
                    .getString(cursor.getColumnIndex("name"));
            musicInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
            musicInfo.local_url = cursor
                    .getString(cursor.getColumnIndex("local_url"));
            musicInfoList.add(musicInfo);
        }
        cursor.close();
        return musicInfoList;
    }

    /**
     * Sends every column, id included, with null selection and arguments, so which row changes is
     * decided by the provider's handling of the update path.
     */
    public static void updateSupplyGroup(Context context, SupplyGroupEntity supplyGroup) {
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.SUPPLY_GROUP_URI, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", supplyGroup.id);
        values.put("name", supplyGroup.name);
        values.put("img", supplyGroup.img);
        values.put("locked", supplyGroup.locked);
        values.put("order", supplyGroup.order);
        values.put("pkg", supplyGroup.pkg);
        resolver.update(uri, values, null, null);
    }

    public static void updateSupplyInfo(Context context, SupplyInfoEntity supplyInfo) {
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.SUPPLY_URI, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", supplyInfo.id);
        values.put("groupId", supplyInfo.groupId);
        values.put("img", supplyInfo.img);
        values.put("x", supplyInfo.x);
        values.put("y", supplyInfo.y);
        values.put("z", supplyInfo.z);
        values.put("w", supplyInfo.w);
        values.put("h", supplyInfo.h);
        values.put("pkg", supplyInfo.pkg);
        resolver.update(uri, values, null, null);
    }

    /**
     * Unlike the cursor reader, this writes sort as well as url, name, id and local_url.
     */
    public static void updateMusicInfo(Context context, MusicInfoEntity entity) {
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.SAVE_MUSICS_URI, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("url", entity.url);
        values.put("name", entity.name);
        values.put("id", entity.id);
        values.put("sort", entity.sort);
        values.put("local_url", entity.local_url);
        resolver.update(uri, values, null, null);
    }


    /**
     * Writes the five type columns, as saveVoiceType copied them, to the type provider URI with no
     * selection.
     */
    public static void updateVoiceType(Context context, VoiceTypeDataEntity entity) {
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.TYPE_VOICES_URI, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("type_id", entity.type_id);
        values.put("type_name", entity.type_name);
        values.put("type_describe", entity.type_describe);
        values.put("type_switch", entity.type_switch);
        values.put("type_show_switch", entity.type_show_switch);
        resolver.update(uri, values, null, null);
    }

    public static void updateVoicePackage(Context context, VoicePackageDataEntity entity) {
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.PACKAGE_VOICES_URI, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The update matches the row by _id.
        values.put("_id", entity._id);
        values.put("type_id", entity.type_id);
        values.put("package_id", entity.package_id);
        values.put("package_name", entity.package_name);
        values.put("package_describe", entity.package_describe);
        values.put("package_switch", entity.package_switch);
        values.put("package_show_switch", entity.package_show_switch);
        values.put("package_icon", entity.package_icon);
        resolver.update(uri, values, null, null);
    }


    /**
     * Sorts the given list in place, smallest z first, e.g. z 3, 1, 2 becomes 1, 2, 3; the list
     * must be modifiable and ties keep their order.
     */
    public static void sortSupplyInfoByZ(List<SupplyInfoEntity> supplyInfoList) {
        // 按 z 的数值排序
        Collections.sort(supplyInfoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                SupplyInfoEntity supplyInfo1 = (SupplyInfoEntity) o1;
                SupplyInfoEntity supplyInfo2 = (SupplyInfoEntity) o2;
                return compareByZ(supplyInfo1, supplyInfo2);
            }

            public int compareByZ(SupplyInfoEntity supplyInfo1,
                                  SupplyInfoEntity supplyInfo2) {
                return Integer.compare(supplyInfo1.getZ(), supplyInfo2.getZ());
            }
        });
    }

    /**
     * Needs a non-empty map array; a null object, a missing key or an empty array returns without
     * touching the database.
     */
    public static void loadMapData(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("map");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        // Groups must be saved first: their loop fills groupPkgMap, which saveSupplyInfos reads to
        // set each marker's pkg.
        saveSupplyGroups(jsonArray);
        saveSupplyInfos(jsonArray);
    }

    private static void saveSupplyGroups(JSONArray jsonArray) {
        List<SupplyGroupEntity> supplyGroupList = new ArrayList<SupplyGroupEntity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONArray groups = jsonArray.getJSONObject(i).optJSONArray("group");
                // A missing group key is parsed as [] and so gives an empty list.
                List<SupplyGroupEntity> groupList = new Gson()
                        .fromJson(groups == null ? "[]" : groups.toString(), new TypeToken<List<SupplyGroupEntity>>() {
                        }.getType());
                if (groupList == null || groupList.isEmpty()) {
                    return;
                }
                supplyGroupList.addAll(groupList);
                for (SupplyGroupEntity group : groupList) {
                    groupPkgMap.put(group.getId(), group.getPkg());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Channel is read from the application once per map load, after all entries have been
        // parsed.
        channel = AppInfo.getChannel(BaseApplication.getInstance());
        try {
            // Inserts one group at a time inside a single try, so an exception stops the remaining
            // inserts but keeps those already made.
            for (SupplyGroupEntity entity : supplyGroupList) {
                AppDatabase.getInstance().supplyDao().insertGroup(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveSupplyInfos(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONArray infos = jsonArray.getJSONObject(i).optJSONArray("marker");
                List<SupplyInfoEntity> infoList = new Gson()
                        .fromJson(infos == null ? "[]" : infos.toString(), new TypeToken<List<SupplyInfoEntity>>() {
                        }.getType());
                if (infoList == null || infoList.isEmpty()) {
                    break;
                }
                for (SupplyInfoEntity info : infoList) {
                    // Looks up the marker's groupId in the shared map; a group not seen in this or
                    // an earlier load gives a null pkg.
                    info.setPkg(groupPkgMap.get(info.groupId));
                }
                // Each map entry's markers go in as one batch insert.
                AppDatabase.getInstance().supplyDao().insertSupplies(infoList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the response's version with db_map_version, which defaults to -1: stored 3 and
     * response 4 gives true, equal values give false, and a response with no version reads as 0,
     * so it is newer only when nothing was stored. It only reads the preference, so the new value
     * has to be saved elsewhere, and a null response throws.
     */
    public static boolean isMapVersionNewer(JSONObject response) {
        version = response.optInt("version");
        int prevVersion = PreferenceUtils.getInt(BaseApplication.getInstance(), "db_map_version", -1);
        return version > prevVersion;
    }

    public static int getVersion() {
        return version;
    }


    /**
     * Builds an update entity from the fetched JSON; missing keys give 0 for the version code and
     * empty strings for the rest, while a failed fetch or any exception gives null.
     */
    public static CheckAppUpdateEntity fetchCheckAppUpdate() {
        try {
            String checkAppUpdateUrl = "https://config.example/json?pid=900106&filename=update_version_data";
            JSONObject jsonObject = fetchJson(checkAppUpdateUrl);
            if (jsonObject == null) {
                return null;
            }
            CheckAppUpdateEntity entity = new CheckAppUpdateEntity();
            entity.setVersionCode(jsonObject.optInt("vCode"));
            entity.setVersionName(jsonObject.optString("vName"));
            entity.setPackageName(jsonObject.optString("pkgName"));
            entity.setPackageSize(jsonObject.optString("size"));
            entity.setUrl(jsonObject.optString("url"));
            entity.setDesc(jsonObject.optString("desc"));
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Looks up saved games for two fixed package names in a set order. With both present: if both
     * have days of 2 or less the first wins; equal days go to the larger lastTime, with a tie
     * going to the second; otherwise the larger days wins. E.g. days 5 and 3 return the first, and
     * days 3 and 3 with lastTime 100 and 200 return the second.
     */
    public static SaveGameEntity findLatestSaveGame(Context context) {
        List<SaveGameEntity> list = new ArrayList<>();
        try {
            SaveGameEntity pubgGame = AppDatabase.getInstance().saveGameDao().getSaveGame("com.tencent.ig");
            if (pubgGame != null) {
                list.add(pubgGame);
            }
            SaveGameEntity fortniteGame = AppDatabase.getInstance().saveGameDao().getSaveGame("com.epicgames.fortnite");
            if (fortniteGame != null) {
                list.add(fortniteGame);
            }
        } catch (Exception e) {
            // A lookup failure is logged, and whatever was found before it is still used.
            e.printStackTrace();
        }
        if (list.size() <= 0) {
            return null;
        }
        SaveGameEntity savedGame = list.get(0);//初始化 返回单个游戏信息
        if (list.size() > 1) {
            SaveGameEntity bgmiSavedGame = list.get(1);
            if (savedGame.getDays() <= 2 && bgmiSavedGame.getDays() <= 2) {
                return savedGame;
            } else if (savedGame.getDays() == bgmiSavedGame.getDays()) {
                if (savedGame.getLastTime() > bgmiSavedGame.getLastTime()) {
                    return savedGame;
                } else {
                    return bgmiSavedGame;
                }
            } else if (savedGame.getDays() > bgmiSavedGame.getDays()) {
                return savedGame;
            } else {
                return bgmiSavedGame;
            }
        } else {
            return savedGame;
        }
    }

    /**
     * Returns the first element, or null for a null or empty list.
     */
    public static SaveGameEntity firstSaveGame(Context context, List<SaveGameEntity> list) {
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * A null or empty response body, or one that is not a JSON object, yields null; parse errors
     * are only logged.
     */
    public static JSONObject fetchJson(String url) {
        String json = HttpUtil.get(url, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                Log.d("DataBaseUtils", "fetch exception : " + e);
            }
        }
        return null;
    }

    /**
     * Starts one download per music entry and returns at once; rows are written later in the
     * callbacks. The old table is cleared only when the first download of this run succeeds, so if
     * every download fails the previous rows stay.
     */
    public static void saveMusicInfos(final JSONObject response) {
        if (response == null) {
            return;
        }
        musicCleared = false;
        JSONArray jsonArray = response.optJSONArray("music");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    final MusicInfoEntity entity = new MusicInfoEntity();
                    entity.url = jsonObject.optString("url");
                    entity.name = jsonObject.optString("name");
                    entity.id = jsonObject.optInt("id");
                    entity.sort = jsonObject.optInt("sort");
                    // Missing keys default to empty strings and 0; on success, local_url from the
                    // JSON is replaced by the downloaded path.
                    entity.local_url = jsonObject.optString("local_url");
                    FileDownloadCache.getInstance(BaseApplication.getContext()).loadFile(entity.getUrl(), "/musicDownload/", new FileDownloadCache.LoadCallback() {
                        @Override
                        public void onSuccess(String url, String path) {
                            // The downloads end on several threads: one at a time, so the table is
                            // cleared once, before the first insert.
                            synchronized (DataBaseUtils.class) {
                                try {
                                    // 首次下载成功时清空旧数据
                                    if (!musicCleared) {
                                        musicCleared = true;
                                        AppDatabase.getInstance().musicDao().deleteAllMusics();
                                    }
                                    entity.setLocal_url(path);
                                    AppDatabase.getInstance().musicDao().insertMusic(entity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            Log.d("DataBaseUtils", "onFail: onFail");
                            // Each failed download writes -1 under db_music_version, whatever the
                            // other downloads did.
                            PermissionFlowPrefs.putInt(BaseApplication.getInstance(), "db_music_version", -1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Type and package rows are inserted right away as the nested lists are walked, while each
     * voice row waits for its file download, clearing the voice table on the first success as the
     * music path does.
     */
    public static void saveVoiceData(final JSONObject response) {
        if (response == null) {
            return;
        }
        voiceCleared = false;
        JSONArray jsonArray = response.optJSONArray("voice");
        if (jsonArray == null) {
            return;
        }

        // Gson maps the voice array onto a list of type entries, each holding packages that hold
        // the voice items walked below.
        List<VoiceDataEntity> voiceDataEntities = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<VoiceDataEntity>>() {
        }.getType());


        for (int i = 0; i < voiceDataEntities.size(); i++) {
            //保存 大type
            saveVoiceType(i, voiceDataEntities);

            for (int j = 0; j < voiceDataEntities.get(i).getTypeVoice().size(); j++) {
                //保存包
                saveVoicePackage(i, j, voiceDataEntities);

                //小type
                for (int z = 0; z < voiceDataEntities.get(i).getTypeVoice().get(j).getVoice().size(); z++) {
                    final VoiceDataEntity.TypeVoiceBean.VoiceBean entity = voiceDataEntities.
                            get(i).getTypeVoice().get(j).getVoice().get(z);
                    if (entity == null) {
                        return;
                    }
                    // Files go under /voiceDownload/, and the callback stores the voice item with
                    // local_url set to the downloaded path.
                    FileDownloadCache.getInstance(BaseApplication.getContext()).loadFile(entity.getUrl(), "/voiceDownload/", new FileDownloadCache.LoadCallback() {
                        @Override
                        public void onSuccess(String url, String path) {
                            // The downloads end on several threads: one at a time, so the table is
                            // cleared once, before the first insert.
                            synchronized (DataBaseUtils.class) {
                                try {
                                    // 首次下载成功时清空旧数据
                                    if (!voiceCleared) {
                                        voiceCleared = true;
                                        AppDatabase.getInstance().voiceDataDao().clear();
                                    }
                                    entity.setLocal_url(path);
                                    AppDatabase.getInstance().voiceDataDao().insert(entity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            Log.d("DataBaseUtils", "onFail: onFail");
                            // As with music, each failed voice download writes -1 under
                            // db_voice_version.
                            PermissionFlowPrefs.putInt(BaseApplication.getInstance(), "db_voice_version", -1);
                        }
                    });
                }

            }
        }
    }

    /**
     * Copies the five type fields and inserts them only when the type show switch equals true
     * ignoring case: TRUE and True pass, 1 or false do not, and a null switch throws.
     */
    private static void saveVoiceType(int i, List<VoiceDataEntity> voiceDataEntities) {
        final VoiceTypeDataEntity entity = new VoiceTypeDataEntity();
        entity.setTypeId(voiceDataEntities.get(i).getTypeId());
        entity.setTypeName(voiceDataEntities.get(i).getTypeName());
        entity.setTypeDescribe(voiceDataEntities.get(i).getTypeDescribe());
        entity.setTypeSwitch(voiceDataEntities.get(i).getTypeSwitch());
        entity.setTypeShowSwitch(voiceDataEntities.get(i).getTypeShowSwitch());

        if (voiceDataEntities.get(i).getTypeShowSwitch().equalsIgnoreCase("true")) {
            AppDatabase.getInstance().voiceTypeDao().insert(entity);
        }
    }

    /**
     * Same rule for packages: the package row is inserted only when its show switch reads true in
     * any case, and the type id links it to its parent type.
     */
    private static void saveVoicePackage(int i, int j, List<VoiceDataEntity> voiceDataEntities) {
        final VoicePackageDataEntity entity = new VoicePackageDataEntity();
        entity.setTypeId(voiceDataEntities.get(i).getTypeId());
        entity.setPackageId(voiceDataEntities.get(i).getTypeVoice().get(j).getPackageId());
        entity.setPackageName(voiceDataEntities.get(i).getTypeVoice().get(j).getPackageName());
        entity.setPackageDescribe(voiceDataEntities.get(i).getTypeVoice().get(j).getPackageDescribe());
        entity.setPackageSwitch(voiceDataEntities.get(i).getTypeVoice().get(j).getPackageSwitch());
        entity.setPackageShowSwitch(voiceDataEntities.get(i).getTypeVoice().get(j).getPackageShowSwitch());
        entity.setPackageIcon(voiceDataEntities.get(i).getTypeVoice().get(j).getPackageIcon());

        if (voiceDataEntities.get(i).getTypeVoice().get(j).getPackageShowSwitch().equalsIgnoreCase("true")) {
            AppDatabase.getInstance().voicePackageDao().insert(entity);
        }

    }
}
