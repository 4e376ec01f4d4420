/*
 * Stores captured map and radar records in the local database, each with an UploaderItem row that
 * tracks it, and uploads the files those items point to. The static enqueue methods pack an
 * action, a data type and one or two serialized records into an intent and start the service,
 * unless a keep-alive preference flag is set. onHandleIntent runs on the IntentService worker
 * thread, one intent at a time in order, and routes by action: add only, add then upload, or
 * upload only. Adding writes the record, then an item pointing to it by id and foreign type (1
 * map, 2 radar). uploadPending walks the items, uploads each file and sets the item's status to
 * true on success.
 */
package com.garsario.capture_uploader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.database.entity.UploaderItem;
import com.garsario.capture_uploader.uploader.UploadResultListener;
import com.garsario.capture_uploader.uploader.UploaderFactory;
import com.garsario.capture_uploader.utils.PathUtils;
import com.oz.config.AppPrefs;

import java.io.File;
import java.util.List;

public class UploadService extends IntentService {
    public static final String TAG = UploadService.class.getSimpleName();

    /**
     * Values for the 'action' extra. onHandleIntent falls back to ACTION_ADD_ONLY when the extra
     * is absent.
     */
    public static final int ACTION_ADD_ONLY = 1;
    public static final int ACTION_ADD_UPLOAD = 2;
    public static final int ACTION_UPLOAD_HANDLER = 3;

    /**
     * Values for the 'data_type' extra, telling how many records the intent carries and of which
     * class. A missing extra reads as DATA_TYPE_MAP_ONE.
     */
    private static final int DATA_TYPE_MAP_ONE = 11;
    private static final int DATA_TYPE_MAP_TWO = 12;
    private static final int DATA_TYPE_RADAR = 13;

    UploaderDatabase database;
    /**
     * Overwritten from each intent in onHandleIntent, so they hold only the values of the latest
     * intent.
     */
    private int action;
    private int dataType;

    public static void enqueueMapData(Context context, int action, MapData mapData) {
        // When the 'trigger_upload_service' keep-alive flag reads true, the record is dropped
        // without notice. The same check guards every enqueue method.
        if (!AppPrefs.getKeepAliveFlag("trigger_upload_service", false)) {
            Intent intent = new Intent(context, UploadService.class);
            intent.putExtra("action", action);
            intent.putExtra("data_type", DATA_TYPE_MAP_ONE);
            // The service casts 'data1' back to MapData for map data types, so the extra must hold
            // that class.
            intent.putExtra("data1", mapData);
            context.startService(intent);
        }

    }

    public static void enqueueMapDataPair(Context context, int action, MapData mapData, MapData mapData1) {
        if (!AppPrefs.getKeepAliveFlag("trigger_upload_service", false)) {
            Intent intent = new Intent(context, UploadService.class);
            intent.putExtra("action", action);
            // DATA_TYPE_MAP_TWO tells the service to read both 'data1' and 'data2' and link them
            // to each other before storing.
            intent.putExtra("data_type", DATA_TYPE_MAP_TWO);
            intent.putExtra("data1", mapData);
            intent.putExtra("data2", mapData1);
            context.startService(intent);
        }
    }

    public static void enqueueRadarData(Context context, int action, RadarData radarData) {
        if (!AppPrefs.getKeepAliveFlag("trigger_upload_service", false)) {
            Intent intent = new Intent(context, UploadService.class);
            intent.putExtra("action", action);
            intent.putExtra("data_type", DATA_TYPE_RADAR);
            intent.putExtra("data1", radarData);
            context.startService(intent);
        }
    }

    public UploadService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database singleton is fetched once per service instance, before any intent is
        // handled.
        database = UploaderDatabase.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        Log.e(TAG, "receive intent" + intent.getIntExtra("action", ACTION_ADD_ONLY));

        action = intent.getIntExtra("action", ACTION_ADD_ONLY);
        switch (action) {
            case ACTION_ADD_ONLY:
                // Under ACTION_ADD_ONLY every branch stores with includeHandler false, which gives
                // the new items strategy 101, and no upload pass runs.
                dataType = intent.getIntExtra("data_type", DATA_TYPE_MAP_ONE);
                if (dataType == DATA_TYPE_MAP_ONE) {
                    MapData mapData = (MapData) intent.getSerializableExtra("data1");
                    addMapData(mapData, false);

                } else if (dataType == DATA_TYPE_MAP_TWO) {
                    MapData mapData = (MapData) intent.getSerializableExtra("data1");
                    MapData mapData2 = (MapData) intent.getSerializableExtra("data2");
                    // Pair linking: each record takes the other's local path as its relative path,
                    // and the getFileName result of that path as its relative id. For example,
                    // data1 at '/SDCard/123.png' and data2 at '/SDCard/456.png' end with relative
                    // paths '/SDCard/456.png' and '/SDCard/123.png'. Only data1's type chooses
                    // which extra field is swapped; data2's type is not checked. Both extras must
                    // be present, or these getter calls throw on null.
                    mapData.setRelativeLocalPath(mapData2.getLocalPath());
                    mapData2.setRelativeLocalPath(mapData.getLocalPath());
                    mapData.setRelativeId(PathUtils.getFileName(mapData2.getLocalPath()));
                    mapData2.setRelativeId(PathUtils.getFileName(mapData.getLocalPath()));
                    // 两条数据互相关联
                    if (mapData.getType() == 2) {
                        mapData.setRelativeMapPackage(mapData2.getMapPackage());
                        mapData2.setRelativeMapPackage(mapData.getMapPackage());
                    } else if (mapData.getType() == 1
                            || mapData.getType() == 5
                            || mapData.getType() == 6) {
                        mapData.setRelativeLeftX(mapData2.getLeftX());
                        mapData2.setRelativeLeftX(mapData.getLeftX());
                    }

                    // data1 is stored first, so when data2 is stored, its relative-path lookup can
                    // match data1's new row and set the same linked values again from it.
                    addMapData(mapData, false);
                    addMapData(mapData2, false);
                } else if (dataType == DATA_TYPE_RADAR) {
                    RadarData radarData = (RadarData) intent.getSerializableExtra("data1");
                    addRadarData(radarData, false);
                }
                break;
            case ACTION_ADD_UPLOAD:
                // Same data-type routing as ACTION_ADD_ONLY, but every branch stores with
                // includeHandler true and then starts an upload pass right away.
                dataType = intent.getIntExtra("data_type", DATA_TYPE_MAP_ONE);
                if (dataType == DATA_TYPE_MAP_ONE) {
                    MapData mapData = (MapData) intent.getSerializableExtra("data1");
                    addMapData(mapData, true);
                    // Runs with includeHandler false, so only the items of strategy 100 (getAll) are uploaded.
                    uploadPending(false);
                } else if (dataType == DATA_TYPE_MAP_TWO) {
                    MapData mapData = (MapData) intent.getSerializableExtra("data1");
                    MapData mapData2 = (MapData) intent.getSerializableExtra("data2");
                    mapData.setRelativeLocalPath(mapData2.getLocalPath());
                    mapData2.setRelativeLocalPath(mapData.getLocalPath());
                    mapData.setRelativeId(PathUtils.getFileName(mapData2.getLocalPath()));
                    mapData2.setRelativeId(PathUtils.getFileName(mapData.getLocalPath()));
                    // 两条数据互相关联
                    if (mapData.getType() == 2) {
                        mapData.setRelativeMapPackage(mapData2.getMapPackage());
                        mapData2.setRelativeMapPackage(mapData.getMapPackage());
                    } else if (mapData.getType() == 1
                            || mapData.getType() == 5
                            || mapData.getType() == 6) {
                        mapData.setRelativeLeftX(mapData2.getLeftX());
                        mapData2.setRelativeLeftX(mapData.getLeftX());
                    }
                    addMapData(mapData, true);
                    addMapData(mapData2, true);
                    uploadPending(false);
                } else if (dataType == DATA_TYPE_RADAR) {
                    RadarData radarData = (RadarData) intent.getSerializableExtra("data1");
                    addRadarData(radarData, true);
                    uploadPending(false);
                }
                break;
            case ACTION_UPLOAD_HANDLER:
                // Only this action selects the items of strategy 101 (getAllPending).
                uploadPending(true);
                break;
            default:
                break;

        }

    }

    /**
     * Stores one map record and queues an UploaderItem for it. includeHandler true gives strategy
     * 100 and false gives 101. The item starts with status false and foreign type 1. mapData must
     * not be null, because its toString is logged first.
     */
    private void addMapData(MapData mapData, boolean includeHandler) {
        Log.e(TAG, "start add , mapData = " + mapData.toString());
        // 如果是关联数据，那么需要按需关联
        if (mapData.getType() == 1
                || mapData.getType() == 2
                || mapData.getType() == 5
                || mapData.getType() == 6) {
            // For linked types, look for a stored row whose local path is this record's relative
            // path. If one exists, its file name becomes the relative id. Types 1, 5 and 6 also
            // take its leftX, and type 2 takes its map package.
            MapData mapDataFromDb = database.getMapDataDao().findByLocalPath(mapData.getRelativeLocalPath());
            if (mapDataFromDb != null) {
                mapData.setRelativeId(PathUtils.getFileName(mapDataFromDb.getLocalPath()));
                if (mapData.getType() == 1
                        || mapData.getType() == 5
                        || mapData.getType() == 6) {
                    // This copies the stored row's leftX, not its relativeLeftX.
                    mapData.setRelativeLeftX(mapDataFromDb.getLeftX());
                } else {
                    mapData.setRelativeMapPackage(mapDataFromDb.getMapPackage());
                }
            }
        }

        // The insert takes an array and returns the ids it yields. Only ids[0] is read, since a
        // single record is passed.
        long[] ids = database.getMapDataDao().insert(new MapData[]{mapData});

        // When no id comes back, no UploaderItem is written, so uploadPending never reaches this
        // record.
        if (ids.length <= 0)
            return;

        Log.e(TAG, "start create UploadItem ");
        UploaderItem item = new UploaderItem();
        // foreignKey plus foreignType 1 is how uploadPending later finds this row through the map
        // DAO.
        item.setForeignKey(ids[0]);
        item.setForeignType(1);
        item.setStatus(false);
        if (includeHandler) {
            item.setUploadStrategy(100);
        } else {
            item.setUploadStrategy(101);
        }
        database.getUploadItemDao().insert(new UploaderItem[]{item});
        Log.e(TAG, "complete database action");
    }


    /**
     * Same steps as addMapData for radar records, without the relative-path lookup. Its item gets
     * foreign type 2.
     */
    private void addRadarData(RadarData radarData, boolean includeHandler) {
        Log.e(TAG, "start add , radarData = " + radarData.toString());
        long[] ids = database.getRadarDataDao().insert(new RadarData[]{radarData});
        if (ids.length <= 0)
            return;

        Log.e(TAG, "start create UploadItem ");
        UploaderItem item = new UploaderItem();
        item.setForeignKey(ids[0]);
        item.setForeignType(2);
        item.setStatus(false);
        if (includeHandler) {
            item.setUploadStrategy(100);
        } else {
            item.setUploadStrategy(101);
        }

        database.getUploadItemDao().insert(new UploaderItem[]{item});
        Log.e(TAG, "complete database action");
    }

    /**
     * Uploads the records behind queued items. includeHandler true reads getAllPending and false
     * reads getAll; the DAO decides which items each returns. Each record is loaded by foreignKey
     * from the DAO its foreignType names, and items of any other foreign type are skipped
     * untouched.
     */
    private void uploadPending(boolean includeHandler) {
        Log.e(TAG, "start upload includeHandler = " + includeHandler);
        List<UploaderItem> items;

        if (includeHandler) {
            items = database.getUploadItemDao().getAllPending();
        } else {
            items = database.getUploadItemDao().getAll();
        }
        Log.e(TAG, "items = " + items.toString());
        for (final UploaderItem item : items) {
            if (item.getForeignType() == 1) {
                final MapData mapData = database.getMapDataDao().findById(item.getForeignKey());
                // A record that is gone or has an empty local path cannot be uploaded, so its item
                // is deleted rather than kept for a later pass.
                if (mapData == null || TextUtils.isEmpty(mapData.getLocalPath())) {
                    // 上传文件路径不存在，删除item
                    database.getUploadItemDao().delete(item);
                    continue;
                }
                // The factory picks the uploader from the item, so the item's fields can decide
                // how this record is sent.
                UploaderFactory.getUploader(this, item).upload(mapData, new UploadResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        // Only success deletes the local file and sets the item's status to true.
                        // On failure nothing changes, so the item stays as it was for the next
                        // pass.
                        if (result) {
                            File file = new File(mapData.getLocalPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            item.setStatus(true);
                            database.getUploadItemDao().update(item);
                        }
                    }
                });


            } else if (item.getForeignType() == 2) {
                // Radar items follow the same rules: a missing record or empty path deletes the
                // item, and success deletes the file and updates the item.
                final RadarData radarData = database.getRadarDataDao().findById(item.getForeignKey());
                if (radarData == null || TextUtils.isEmpty(radarData.getLocalPath())) {
                    database.getUploadItemDao().delete(item);
                    continue;
                }
                UploaderFactory.getUploader(this, item).upload(radarData, new UploadResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            File file = new File(radarData.getLocalPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            item.setStatus(true);
                            database.getUploadItemDao().update(item);
                        }
                    }
                });
            }
        }
        Log.e(TAG, "finish upload");
    }
}
