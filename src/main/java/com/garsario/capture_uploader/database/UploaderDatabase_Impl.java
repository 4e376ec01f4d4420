/*
 * Concrete Room database behind UploaderDatabase. createOpenHelper wraps a delegate that creates,
 * drops and validates the map_data, upload_item and radar_data tables and records the schema hash
 * in room_master_table. RoomOpenHelper calls that delegate when SQLite creates, upgrades or opens
 * the file. The invalidation tracker watches the same three tables, and clearAllTables empties
 * them in one transaction. Each DAO getter builds its DAO once and caches it in a volatile field.
 */
package com.garsario.capture_uploader.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.garsario.capture_uploader.database.dao.MapDataDao;
import com.garsario.capture_uploader.database.dao.MapDataDaoImpl;
import com.garsario.capture_uploader.database.dao.RadarDataDao;
import com.garsario.capture_uploader.database.dao.RadarDataDaoImpl;
import com.garsario.capture_uploader.database.dao.UploadItemDaoImpl;
import com.garsario.capture_uploader.database.dao.UploadRecordDao;

import java.util.HashMap;
import java.util.HashSet;

public class UploaderDatabase_Impl extends UploaderDatabase {
  /**
   * Read without a lock in getMapDataDao, so volatile makes a DAO assigned by another thread
   * visible.
   */
  private volatile MapDataDao mapDataDao;

  private volatile UploadRecordDao uploadItemDao;

  private volatile RadarDataDao radarDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version Room compares with the file's version to decide whether to
    // create the tables or run MIGRATION_1_2. The two hash strings after the delegate are checked
    // against the row in room_master_table when the database opens, and the first must match the
    // hash written in createAllTables.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id and type are NOT NULL here, so every TEXT column may hold null;
        // validateMigration expects exactly these nullability flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localPath` TEXT, `gid` TEXT, `width` TEXT, `height` TEXT, `density` TEXT, `type` INTEGER NOT NULL, `screenOritention` TEXT, `relativeId` TEXT, `relativeLeftX` TEXT, `leftX` TEXT, `mapPackage` TEXT, `relativeMapPackage` TEXT, `detectedObj` TEXT, `url` TEXT, `tag` TEXT)");
        // createTime is the one nullable column, so a row can be stored without a time, while
        // foreighKey, foreighType, status and uploadStrategy always need a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `foreighKey` INTEGER NOT NULL, `foreighType` INTEGER NOT NULL, `status` INTEGER NOT NULL, `uploadStrategy` INTEGER NOT NULL, `createTime` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `radar_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT, `pkgVer` TEXT, `width` TEXT, `height` TEXT, `density` TEXT, `screenOritention` TEXT, `ringX` TEXT, `ringY` TEXT, `ringLengh` TEXT, `localPath` TEXT)");
        // Room reads the hash back from this table on each open. INSERT OR REPLACE with the fixed
        // id 42 keeps a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5c3d0cd27378c286686b4df23d8f428d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place; only the three entity tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `map_data`");
        _db.execSQL("DROP TABLE IF EXISTS `upload_item`");
        _db.execSQL("DROP TABLE IF EXISTS `radar_data`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks given to the Room builder and may be null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker and the callbacks run, so both can use
        // it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema of each table and compares it with what TableInfo.read finds
        // in the file. The column arguments are name, SQL type, NOT NULL and primary key position,
        // so id is position 1 and the other columns are 0.
        final HashMap<String, TableInfo.Column> _columnsMapData = new HashMap<String, TableInfo.Column>(16);
        _columnsMapData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMapData.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsMapData.put("gid", new TableInfo.Column("gid", "TEXT", false, 0));
        _columnsMapData.put("width", new TableInfo.Column("width", "TEXT", false, 0));
        _columnsMapData.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsMapData.put("density", new TableInfo.Column("density", "TEXT", false, 0));
        _columnsMapData.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsMapData.put("screenOritention", new TableInfo.Column("screenOritention", "TEXT", false, 0));
        _columnsMapData.put("relativeId", new TableInfo.Column("relativeId", "TEXT", false, 0));
        _columnsMapData.put("relativeLeftX", new TableInfo.Column("relativeLeftX", "TEXT", false, 0));
        _columnsMapData.put("leftX", new TableInfo.Column("leftX", "TEXT", false, 0));
        _columnsMapData.put("mapPackage", new TableInfo.Column("mapPackage", "TEXT", false, 0));
        _columnsMapData.put("relativeMapPackage", new TableInfo.Column("relativeMapPackage", "TEXT", false, 0));
        _columnsMapData.put("detectedObj", new TableInfo.Column("detectedObj", "TEXT", false, 0));
        _columnsMapData.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsMapData.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapData = new TableInfo("map_data", _columnsMapData, _foreignKeysMapData, _indicesMapData);
        final TableInfo _existingMapData = TableInfo.read(_db, "map_data");
        // Any difference in a column's name, type, nullability or key position, or an extra or
        // missing column, throws here, and the open fails with both schemas in the message.
        if (! _infoMapData.equals(_existingMapData)) {
          throw new IllegalStateException("Migration didn't properly handle map_data(com.garsario.capture_uploader.database.entity.MapData).\n"
                  + " Expected:\n" + _infoMapData + "\n"
                  + " Found:\n" + _existingMapData);
        }
        // Same check for upload_item: five NOT NULL INTEGER columns and a nullable createTime.
        final HashMap<String, TableInfo.Column> _columnsUploadItem = new HashMap<String, TableInfo.Column>(6);
        _columnsUploadItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUploadItem.put("foreighKey", new TableInfo.Column("foreighKey", "INTEGER", true, 0));
        _columnsUploadItem.put("foreighType", new TableInfo.Column("foreighType", "INTEGER", true, 0));
        _columnsUploadItem.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsUploadItem.put("uploadStrategy", new TableInfo.Column("uploadStrategy", "INTEGER", true, 0));
        _columnsUploadItem.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadItem = new TableInfo("upload_item", _columnsUploadItem, _foreignKeysUploadItem, _indicesUploadItem);
        final TableInfo _existingUploadItem = TableInfo.read(_db, "upload_item");
        if (! _infoUploadItem.equals(_existingUploadItem)) {
          throw new IllegalStateException("Migration didn't properly handle upload_item(com.garsario.capture_uploader.database.entity.UploaderItem).\n"
                  + " Expected:\n" + _infoUploadItem + "\n"
                  + " Found:\n" + _existingUploadItem);
        }
        // Same check for radar_data, where every column but id is nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsRadarData = new HashMap<String, TableInfo.Column>(11);
        _columnsRadarData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRadarData.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        _columnsRadarData.put("pkgVer", new TableInfo.Column("pkgVer", "TEXT", false, 0));
        _columnsRadarData.put("width", new TableInfo.Column("width", "TEXT", false, 0));
        _columnsRadarData.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsRadarData.put("density", new TableInfo.Column("density", "TEXT", false, 0));
        _columnsRadarData.put("screenOritention", new TableInfo.Column("screenOritention", "TEXT", false, 0));
        _columnsRadarData.put("ringX", new TableInfo.Column("ringX", "TEXT", false, 0));
        _columnsRadarData.put("ringY", new TableInfo.Column("ringY", "TEXT", false, 0));
        _columnsRadarData.put("ringLengh", new TableInfo.Column("ringLengh", "TEXT", false, 0));
        _columnsRadarData.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadarData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRadarData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadarData = new TableInfo("radar_data", _columnsRadarData, _foreignKeysRadarData, _indicesRadarData);
        final TableInfo _existingRadarData = TableInfo.read(_db, "radar_data");
        if (! _infoRadarData.equals(_existingRadarData)) {
          throw new IllegalStateException("Migration didn't properly handle radar_data(com.garsario.capture_uploader.database.entity.RadarData).\n"
                  + " Expected:\n" + _infoRadarData + "\n"
                  + " Found:\n" + _existingRadarData);
        }
      }
    }, "5c3d0cd27378c286686b4df23d8f428d", "daff3d80a54fe3859798d8cbcc030fe7");
    // The open helper goes in as the SQLite callback, so create, upgrade and open events reach the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    // The factory from the configuration builds the actual SQLite open helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The deletes run in one transaction, so an exception in any DELETE rolls back all three
    // through endTransaction in finally. DELETE leaves sqlite_sequence untouched, so AUTOINCREMENT
    // ids keep counting up after a clear.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `map_data`");
      _db.execSQL("DELETE FROM `upload_item`");
      _db.execSQL("DELETE FROM `radar_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names are the tables whose changes the tracker can report, and they match the CREATE
    // statements above.
    return new InvalidationTracker(this, "map_data", "upload_item", "radar_data");
  }

  /**
   * The volatile field is read without the lock and checked again under this instance's lock, so
   * only one DAO is built.
   */
  @Override
  public MapDataDao getMapDataDao() {
    if (mapDataDao != null) {
      return mapDataDao;
    } else {
      // All three getters lock on this database, so one thread building a DAO briefly blocks the
      // others.
      synchronized(this) {
        if(mapDataDao == null) {
          mapDataDao = new MapDataDaoImpl(this);
        }
        return mapDataDao;
      }
    }
  }

  /**
   * Same pattern as above.
   */
  @Override
  public UploadRecordDao getUploadItemDao() {
    if (uploadItemDao != null) {
      return uploadItemDao;
    } else {
      synchronized(this) {
        if(uploadItemDao == null) {
          uploadItemDao = new UploadItemDaoImpl(this);
        }
        return uploadItemDao;
      }
    }
  }

  /**
   * Same pattern as above.
   */
  @Override
  public RadarDataDao getRadarDataDao() {
    if (radarDataDao != null) {
      return radarDataDao;
    } else {
      synchronized(this) {
        if(radarDataDao == null) {
          radarDataDao = new RadarDataDaoImpl(this);
        }
        return radarDataDao;
      }
    }
  }
}
