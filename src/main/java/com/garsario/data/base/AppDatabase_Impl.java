/*
 * Declares the Room database for this app and sets up its SQLite schema of eight tables: game
 * rankings, saved games, supply groups and items, music, voice clips, voice types and voice
 * packages. RoomOpenHelper drives the lifecycle through the anonymous delegate. It creates the
 * tables on a fresh file, checks every table's shape after a migration, and on each open records
 * the database and starts the invalidation tracker. The DAO accessors lazily build one
 * implementation per database instance, and each DAO receives this object, so it shares the open
 * helper and transactions. clearAllTables empties every table in one transaction and then compacts
 * the file.
 */
package com.garsario.data.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.garsario.data.dao.MusicDao;
import com.garsario.data.dao.MusicDaoImpl;
import com.garsario.data.dao.SaveGameDao;
import com.garsario.data.dao.SaveGameDaoImpl;
import com.garsario.data.dao.SaveVoiceDao;
import com.garsario.data.dao.SaveVoiceDaoImpl;
import com.garsario.data.dao.SupplyDao;
import com.garsario.data.dao.SupplyDaoImpl;
import com.garsario.data.dao.TopGameDao;
import com.garsario.data.dao.TopGameDaoImpl;
import com.garsario.data.dao.TypeVoiceDaoImpl;
import com.garsario.data.dao.VoiceDataDao;
import com.garsario.data.dao.VoiceDataDaoImpl;
import com.garsario.data.dao.VoicePackageDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The table lists in createAllTables, dropAllTables, validateMigration, createInvalidationTracker
 * and clearAllTables must be kept in step. A table added to one list but not the others is either
 * never created, never validated, never observed or never cleared.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so that the unsynchronized first read in its accessor sees a fully
   * constructed object published by another thread inside the synchronized block.
   */
  private volatile TopGameDao topGameDao;

  private volatile SaveGameDao saveGameDao;

  private volatile SupplyDao supplyDao;

  /**
   * This field backs musicDao(); the field name differs from the accessor name, so renaming either
   * means checking both.
   */
  private volatile MusicDao saveMusicDao;

  private volatile VoiceDataDao voiceDataDao;

  private volatile SaveVoiceDao saveVoiceDao;

  private volatile VoicePackageDao voicePackageDao;

  /**
   * Room calls this once while building the database. The returned helper does not open the file
   * yet; the delegate's callbacks run later, on the first readable or writable database request.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 2. The first hash string must equal the one
    // inserted into room_master_table, because RoomOpenHelper compares them on open and throws
    // when they differ. The second string is the legacy hash it also accepts.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only when the database file is new, before onCreate. Every CREATE is executed on the
      // connection RoomOpenHelper supplies.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `top_games` (`name` TEXT, `pkg` TEXT NOT NULL, `rankNum` INTEGER NOT NULL, PRIMARY KEY(`pkg`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `supply_group` (`id` TEXT NOT NULL, `name` TEXT, `locked` INTEGER NOT NULL, `order` INTEGER NOT NULL, `img` TEXT, `pkg` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `supply` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `x` INTEGER NOT NULL, `y` INTEGER NOT NULL, `z` INTEGER NOT NULL, `w` INTEGER NOT NULL, `h` INTEGER NOT NULL, `img` TEXT, `pkg` TEXT, PRIMARY KEY(`id`))");
        // The composite index covers queries filtering by groupId and ordering or filtering by z.
        // It is also listed in validateMigration, so dropping it here without updating that set
        // would fail validation after a migration.
        _db.execSQL("CREATE  INDEX `index_supply_groupId_z` ON `supply` (`groupId`, `z`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `save_games` (`packageName` TEXT NOT NULL, `rankNum` INTEGER NOT NULL, `isLovePlay` INTEGER NOT NULL, `appName` TEXT, `isSystemApp` INTEGER NOT NULL, `lastTime` INTEGER NOT NULL, `installTime` INTEGER NOT NULL, `clickNum` INTEGER NOT NULL, `days` INTEGER NOT NULL, `launcherName` TEXT, PRIMARY KEY(`packageName`))");
        // With AUTOINCREMENT, SQLite never reuses an id from a deleted row. Inserting an entity
        // with id 0 lets SQLite assign the next value, so two saves of the same music produce two
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `save_musics` (`url` TEXT, `name` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_url` TEXT, `sort` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `save_voices` (`type_id` TEXT, `package_id` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `msg` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sort` INTEGER NOT NULL, `sex` TEXT, `local_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `type_voices` (`type_id` TEXT NOT NULL, `type_name` TEXT, `type_describe` TEXT, `type_switch` TEXT, `type_show_switch` TEXT, PRIMARY KEY(`type_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package_voices` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type_id` TEXT, `package_id` TEXT, `package_name` TEXT, `package_describe` TEXT, `package_icon` TEXT, `package_switch` TEXT, `package_show_switch` TEXT)");
        // The master table holds a single row whose identity_hash RoomOpenHelper reads back on
        // later opens to confirm the on-disk schema matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under the fixed id even if this statement runs
        // again on the same file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"29e05a89072c9e9b5a46a050449b9bc6\")");
      }

      // Used by destructive migration paths. It removes the eight entity tables but leaves
      // room_master_table, which createAllTables overwrites afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `top_games`");
        _db.execSQL("DROP TABLE IF EXISTS `supply_group`");
        _db.execSQL("DROP TABLE IF EXISTS `supply`");
        _db.execSQL("DROP TABLE IF EXISTS `save_games`");
        _db.execSQL("DROP TABLE IF EXISTS `save_musics`");
        _db.execSQL("DROP TABLE IF EXISTS `save_voices`");
        _db.execSQL("DROP TABLE IF EXISTS `type_voices`");
        _db.execSQL("DROP TABLE IF EXISTS `package_voices`");
      }

      // Notifies callbacks registered on the builder after the tables exist. mCallbacks is null
      // when none were added, so the loop is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished. The order matters: mDatabase
      // is set before the tracker is initialised and before user callbacks run, so those callbacks
      // can already query through this database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after migrations have run. For each table it builds the expected
      // columns, foreign keys and indices, then reads the real schema with TableInfo.read. The
      // first mismatch throws IllegalStateException with both descriptions, which stops the open
      // rather than letting DAOs run against a different layout.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, notNull and primary-key position, where 0
        // means not part of the key. For example, pkg gets true and 1 because it is NOT NULL and
        // the first and only primary-key column.
        final HashMap<String, TableInfo.Column> _columnsTopGames = new HashMap<String, TableInfo.Column>(3);
        _columnsTopGames.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTopGames.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 1));
        _columnsTopGames.put("rankNum", new TableInfo.Column("rankNum", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopGames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopGames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopGames = new TableInfo("top_games", _columnsTopGames, _foreignKeysTopGames, _indicesTopGames);
        final TableInfo _existingTopGames = TableInfo.read(_db, "top_games");
        if (! _infoTopGames.equals(_existingTopGames)) {
          throw new IllegalStateException("Migration didn't properly handle top_games(com.garsario.data.entity.TopGameEntity).\n"
                  + " Expected:\n" + _infoTopGames + "\n"
                  + " Found:\n" + _existingTopGames);
        }
        // The `order` column name is an SQL keyword. That works only because the CREATE statement
        // quotes it with backticks, and any raw query touching it needs the same quoting.
        final HashMap<String, TableInfo.Column> _columnsSupplyGroup = new HashMap<String, TableInfo.Column>(6);
        _columnsSupplyGroup.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSupplyGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSupplyGroup.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsSupplyGroup.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsSupplyGroup.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsSupplyGroup.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupplyGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupplyGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupplyGroup = new TableInfo("supply_group", _columnsSupplyGroup, _foreignKeysSupplyGroup, _indicesSupplyGroup);
        final TableInfo _existingSupplyGroup = TableInfo.read(_db, "supply_group");
        if (! _infoSupplyGroup.equals(_existingSupplyGroup)) {
          throw new IllegalStateException("Migration didn't properly handle supply_group(com.garsario.data.entity.SupplyGroupEntity).\n"
                  + " Expected:\n" + _infoSupplyGroup + "\n"
                  + " Found:\n" + _existingSupplyGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsSupply = new HashMap<String, TableInfo.Column>(9);
        _columnsSupply.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSupply.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 0));
        _columnsSupply.put("x", new TableInfo.Column("x", "INTEGER", true, 0));
        _columnsSupply.put("y", new TableInfo.Column("y", "INTEGER", true, 0));
        _columnsSupply.put("z", new TableInfo.Column("z", "INTEGER", true, 0));
        _columnsSupply.put("w", new TableInfo.Column("w", "INTEGER", true, 0));
        _columnsSupply.put("h", new TableInfo.Column("h", "INTEGER", true, 0));
        _columnsSupply.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsSupply.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupply = new HashSet<TableInfo.ForeignKey>(0);
        // supply is the only table with an expected index. Its name, uniqueness flag false and
        // column order groupId then z must match the CREATE INDEX statement exactly for equals to
        // succeed.
        final HashSet<TableInfo.Index> _indicesSupply = new HashSet<TableInfo.Index>(1);
        _indicesSupply.add(new TableInfo.Index("index_supply_groupId_z", false, Arrays.asList("groupId","z")));
        final TableInfo _infoSupply = new TableInfo("supply", _columnsSupply, _foreignKeysSupply, _indicesSupply);
        final TableInfo _existingSupply = TableInfo.read(_db, "supply");
        if (! _infoSupply.equals(_existingSupply)) {
          throw new IllegalStateException("Migration didn't properly handle supply(com.garsario.data.entity.SupplyInfoEntity).\n"
                  + " Expected:\n" + _infoSupply + "\n"
                  + " Found:\n" + _existingSupply);
        }
        final HashMap<String, TableInfo.Column> _columnsSaveGames = new HashMap<String, TableInfo.Column>(10);
        _columnsSaveGames.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1));
        _columnsSaveGames.put("rankNum", new TableInfo.Column("rankNum", "INTEGER", true, 0));
        _columnsSaveGames.put("isLovePlay", new TableInfo.Column("isLovePlay", "INTEGER", true, 0));
        _columnsSaveGames.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
        _columnsSaveGames.put("isSystemApp", new TableInfo.Column("isSystemApp", "INTEGER", true, 0));
        _columnsSaveGames.put("lastTime", new TableInfo.Column("lastTime", "INTEGER", true, 0));
        _columnsSaveGames.put("installTime", new TableInfo.Column("installTime", "INTEGER", true, 0));
        _columnsSaveGames.put("clickNum", new TableInfo.Column("clickNum", "INTEGER", true, 0));
        _columnsSaveGames.put("days", new TableInfo.Column("days", "INTEGER", true, 0));
        _columnsSaveGames.put("launcherName", new TableInfo.Column("launcherName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveGames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveGames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveGames = new TableInfo("save_games", _columnsSaveGames, _foreignKeysSaveGames, _indicesSaveGames);
        final TableInfo _existingSaveGames = TableInfo.read(_db, "save_games");
        if (! _infoSaveGames.equals(_existingSaveGames)) {
          throw new IllegalStateException("Migration didn't properly handle save_games(com.garsario.data.entity.SaveGameEntity).\n"
                  + " Expected:\n" + _infoSaveGames + "\n"
                  + " Found:\n" + _existingSaveGames);
        }
        final HashMap<String, TableInfo.Column> _columnsSaveMusics = new HashMap<String, TableInfo.Column>(5);
        _columnsSaveMusics.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsSaveMusics.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // The AUTOINCREMENT id is stored as INTEGER and NOT NULL, so it is validated as notNull
        // true with key position 1, even though the CREATE statement lists it after the text
        // columns.
        _columnsSaveMusics.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSaveMusics.put("local_url", new TableInfo.Column("local_url", "TEXT", false, 0));
        _columnsSaveMusics.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveMusics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveMusics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveMusics = new TableInfo("save_musics", _columnsSaveMusics, _foreignKeysSaveMusics, _indicesSaveMusics);
        final TableInfo _existingSaveMusics = TableInfo.read(_db, "save_musics");
        if (! _infoSaveMusics.equals(_existingSaveMusics)) {
          throw new IllegalStateException("Migration didn't properly handle save_musics(com.garsario.data.entity.MusicInfoEntity).\n"
                  + " Expected:\n" + _infoSaveMusics + "\n"
                  + " Found:\n" + _existingSaveMusics);
        }
        final HashMap<String, TableInfo.Column> _columnsSaveVoices = new HashMap<String, TableInfo.Column>(9);
        _columnsSaveVoices.put("type_id", new TableInfo.Column("type_id", "TEXT", false, 0));
        _columnsSaveVoices.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0));
        _columnsSaveVoices.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsSaveVoices.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsSaveVoices.put("msg", new TableInfo.Column("msg", "TEXT", false, 0));
        _columnsSaveVoices.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSaveVoices.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsSaveVoices.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
        _columnsSaveVoices.put("local_url", new TableInfo.Column("local_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveVoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveVoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveVoices = new TableInfo("save_voices", _columnsSaveVoices, _foreignKeysSaveVoices, _indicesSaveVoices);
        final TableInfo _existingSaveVoices = TableInfo.read(_db, "save_voices");
        if (! _infoSaveVoices.equals(_existingSaveVoices)) {
          throw new IllegalStateException("Migration didn't properly handle save_voices(com.garsario.data.entity.VoiceDataEntity.TypeVoiceBean.VoiceBean).\n"
                  + " Expected:\n" + _infoSaveVoices + "\n"
                  + " Found:\n" + _existingSaveVoices);
        }
        final HashMap<String, TableInfo.Column> _columnsTypeVoices = new HashMap<String, TableInfo.Column>(5);
        _columnsTypeVoices.put("type_id", new TableInfo.Column("type_id", "TEXT", true, 1));
        _columnsTypeVoices.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0));
        _columnsTypeVoices.put("type_describe", new TableInfo.Column("type_describe", "TEXT", false, 0));
        _columnsTypeVoices.put("type_switch", new TableInfo.Column("type_switch", "TEXT", false, 0));
        _columnsTypeVoices.put("type_show_switch", new TableInfo.Column("type_show_switch", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTypeVoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTypeVoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTypeVoices = new TableInfo("type_voices", _columnsTypeVoices, _foreignKeysTypeVoices, _indicesTypeVoices);
        final TableInfo _existingTypeVoices = TableInfo.read(_db, "type_voices");
        if (! _infoTypeVoices.equals(_existingTypeVoices)) {
          throw new IllegalStateException("Migration didn't properly handle type_voices(com.garsario.data.entity.VoiceTypeDataEntity).\n"
                  + " Expected:\n" + _infoTypeVoices + "\n"
                  + " Found:\n" + _existingTypeVoices);
        }
        final HashMap<String, TableInfo.Column> _columnsPackageVoices = new HashMap<String, TableInfo.Column>(8);
        // This table's key column is _id rather than id. Code reading package_voices rows must use
        // that name.
        _columnsPackageVoices.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsPackageVoices.put("type_id", new TableInfo.Column("type_id", "TEXT", false, 0));
        _columnsPackageVoices.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0));
        _columnsPackageVoices.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsPackageVoices.put("package_describe", new TableInfo.Column("package_describe", "TEXT", false, 0));
        _columnsPackageVoices.put("package_icon", new TableInfo.Column("package_icon", "TEXT", false, 0));
        _columnsPackageVoices.put("package_switch", new TableInfo.Column("package_switch", "TEXT", false, 0));
        _columnsPackageVoices.put("package_show_switch", new TableInfo.Column("package_show_switch", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackageVoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackageVoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackageVoices = new TableInfo("package_voices", _columnsPackageVoices, _foreignKeysPackageVoices, _indicesPackageVoices);
        final TableInfo _existingPackageVoices = TableInfo.read(_db, "package_voices");
        if (! _infoPackageVoices.equals(_existingPackageVoices)) {
          throw new IllegalStateException("Migration didn't properly handle package_voices(com.garsario.data.entity.VoicePackageDataEntity).\n"
                  + " Expected:\n" + _infoPackageVoices + "\n"
                  + " Found:\n" + _existingPackageVoices);
        }
      }
    }, "29e05a89072c9e9b5a46a050449b9bc6", "0034c335f0c256e7d705980021134f2a");
    // Wraps the RoomOpenHelper as the SQLite callback and uses the database name from the builder
    // configuration. A null name there gives an in-memory database, which plain SQLiteOpenHelper
    // supports.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    // The factory comes from the builder, so the actual SQLite implementation can be swapped
    // without changing this method.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Only the tables named here are watched. A write to a table left out would never notify
   * observers of queries on it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "top_games","supply_group","supply","save_games","save_musics","save_voices","type_voices","package_voices");
  }

  /**
   * Deletes every row but keeps the tables, the index and the master row, so the schema hash still
   * matches on the next open.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM can take a
    // long time on a large file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every table back, so the tables are never left partly
      // cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `top_games`");
      _db.execSQL("DELETE FROM `supply_group`");
      _db.execSQL("DELETE FROM `supply`");
      _db.execSQL("DELETE FROM `save_games`");
      _db.execSQL("DELETE FROM `save_musics`");
      _db.execSQL("DELETE FROM `save_voices`");
      _db.execSQL("DELETE FROM `type_voices`");
      _db.execSQL("DELETE FROM `package_voices`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally whether or not the deletes succeeded, so the connection
      // never stays inside an open transaction.
      super.endTransaction();
      // In WAL mode, a full checkpoint copies the log back into the main file so VACUUM can
      // actually shrink it. The cursor from query is closed at once because only the side effect
      // is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When this call is nested in an outer
      // transaction started by the caller, the compaction step is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the fast path returns the cached DAO without locking. Only the first
   * callers synchronize on this database, and the null check is repeated inside the lock, so at
   * most one TopGameDaoImpl is built per database instance.
   */
  @Override
  public TopGameDao topGameDao() {
    if (topGameDao != null) {
      return topGameDao;
    } else {
      // Every accessor locks on this same object, so creating one DAO briefly blocks first-time
      // creation of the others, but never blocks a later cached read.
      synchronized(this) {
        if(topGameDao == null) {
          topGameDao = new TopGameDaoImpl(this);
        }
        return topGameDao;
      }
    }
  }

  @Override
  public SaveGameDao saveGameDao() {
    if (saveGameDao != null) {
      return saveGameDao;
    } else {
      synchronized(this) {
        if(saveGameDao == null) {
          saveGameDao = new SaveGameDaoImpl(this);
        }
        return saveGameDao;
      }
    }
  }

  @Override
  public SupplyDao supplyDao() {
    if (supplyDao != null) {
      return supplyDao;
    } else {
      synchronized(this) {
        if(supplyDao == null) {
          supplyDao = new SupplyDaoImpl(this);
        }
        return supplyDao;
      }
    }
  }

  @Override
  public MusicDao musicDao() {
    if (saveMusicDao != null) {
      return saveMusicDao;
    } else {
      synchronized(this) {
        if(saveMusicDao == null) {
          saveMusicDao = new MusicDaoImpl(this);
        }
        return saveMusicDao;
      }
    }
  }

  @Override
  public VoiceDataDao voiceDataDao() {
    if (voiceDataDao != null) {
      return voiceDataDao;
    } else {
      synchronized(this) {
        if(voiceDataDao == null) {
          voiceDataDao = new VoiceDataDaoImpl(this);
        }
        return voiceDataDao;
      }
    }
  }

  /**
   * Returns the DAO declared as SaveVoiceDao and builds it from SaveVoiceDaoImpl, cached in
   * saveVoiceDao, despite the accessor's name.
   */
  @Override
  public SaveVoiceDao voiceTypeDao() {
    if (saveVoiceDao != null) {
      return saveVoiceDao;
    } else {
      synchronized(this) {
        if(saveVoiceDao == null) {
          saveVoiceDao = new SaveVoiceDaoImpl(this);
        }
        return saveVoiceDao;
      }
    }
  }

  /**
   * The VoicePackageDao slot is filled with a TypeVoiceDaoImpl instance. That class therefore has
   * to implement VoicePackageDao for this assignment to compile.
   */
  @Override
  public VoicePackageDao voicePackageDao() {
    if (voicePackageDao != null) {
      return voicePackageDao;
    } else {
      synchronized(this) {
        if(voicePackageDao == null) {
          voicePackageDao = new TypeVoiceDaoImpl(this);
        }
        return voicePackageDao;
      }
    }
  }
}
