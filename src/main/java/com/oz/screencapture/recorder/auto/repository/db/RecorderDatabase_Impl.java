/*
 * Opens this app's Room database at schema version 2 with eight tables and hands out one DAO
 * object of each kind. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite
 * helper factory. The delegate creates or drops the tables, checks each table's shape after a
 * migration, and on open stores the database and starts invalidation tracking. The same table
 * names appear in createAllTables, dropAllTables, validateMigration, createInvalidationTracker and
 * clearAllTables. Adding, renaming or removing a table therefore means changing all five together.
 * The three DAO getters create their DAOs lazily under the instance lock.
 */
package com.oz.screencapture.recorder.auto.repository.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.oz.screencapture.recorder.auto.repository.db.dao.MergeVideoDaoImpl;
import com.oz.screencapture.recorder.auto.repository.db.dao.RecorderFileDao;
import com.oz.screencapture.recorder.auto.repository.db.dao.RecorderFileDaoImpl;
import com.oz.screencapture.recorder.auto.repository.db.dao.SettingDao;
import com.oz.screencapture.recorder.auto.repository.db.dao.StoryDaoImpl;
import com.oz.screencapture.recorder.auto.repository.db.dao.TaskDao;

import java.util.HashMap;
import java.util.HashSet;

public class RecorderDatabase_Impl extends RecorderDatabase {
  /**
   * Backs settingDao() and holds a StoryDaoImpl once created. It is volatile so the unlocked null
   * check in the getter sees a fully built object.
   */
  private volatile SettingDao storyDao;

  /**
   * Backs recorderFileDao() and is lazily set under the instance lock, like the other DAO fields.
   */
  private volatile RecorderFileDao recorderFileDao;

  /**
   * Backs taskDao() and holds a MergeVideoDaoImpl once created. It is volatile for the same
   * unlocked-read reason as storyDao.
   */
  private volatile TaskDao mergeVideoDao;

  /**
   * Builds the helper that opens the file, with the Room delegate as its lifecycle callback, so
   * create, open and upgrade events reach the table setup and validation below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to Delegate is the schema version. The first hash string must match the value
    // written into room_master_table in createAllTables; the second is the fallback hash
    // RoomOpenHelper also accepts.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive entity fields map to INTEGER NOT NULL, while the date-like columns are
        // nullable INTEGER. validateMigration expects exactly these nullability flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_story` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `startDate` INTEGER, `endtDate` INTEGER, `pkg` TEXT, `subPkg` TEXT, `maxScore` INTEGER NOT NULL, `gameState` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Links rows of tb_story and tb_recorder_file by their text ids, with no foreign keys, so
        // nothing stops a link from pointing at a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_map_gamestory_recorderfile` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `videoFileId` TEXT, `storyId` TEXT, PRIMARY KEY(`_id`))");
        // tb_recorder_file is the widest table at 17 columns, and its validateMigration map is
        // sized to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_recorder_file` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `startDate` INTEGER, `endtDate` INTEGER, `lastPrenstationTime` INTEGER NOT NULL, `startPrenstationTime` INTEGER NOT NULL, `localPath` TEXT, `videoTrackIndex` INTEGER NOT NULL, `audioTrackIndex` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `size` INTEGER NOT NULL, `hasAudio` INTEGER NOT NULL, `audioStartDate` INTEGER, `audioEndDate` INTEGER, PRIMARY KEY(`_id`))");
        // Unlike the mapping tables, storyId and videoFileId are NOT NULL here, so inserting a
        // keypoint without both ids fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_keypoint` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `storyId` TEXT NOT NULL, `videoFileId` TEXT NOT NULL, `type` INTEGER NOT NULL, `value` INTEGER NOT NULL, `date` INTEGER, `method` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_manual_recorder` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `startDate` INTEGER, `endtDate` INTEGER, `duration` INTEGER NOT NULL, `gamePkg` TEXT, `recorderStatus` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_recorder_pair` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `userRecorderId` TEXT, `startDate` INTEGER, `endtDate` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_map_userrecorder_recorderfile` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `videoFileId` TEXT, `userRecorderId` TEXT, PRIMARY KEY(`_id`))");
        // This table keys on `id` rather than `_id`. The column `order` is a SQL keyword, so it
        // must stay backtick-quoted in any hand-written query.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_merge_video` (`id` TEXT NOT NULL, `name` TEXT, `locked` INTEGER NOT NULL, `order` INTEGER NOT NULL, `img` TEXT, `pkg` TEXT, `duration` INTEGER NOT NULL, `videoSize` TEXT, `kills` INTEGER NOT NULL, `path` TEXT, `date` TEXT, `gameTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity. It is created here but never dropped or
        // cleared by the methods below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps a single row, so re-running createAllTables
        // overwrites the hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"607a9e47cf8d82ac370e200bef5f2b14\")");
      }

      // No table has foreign keys, so the drop order does not matter. room_master_table is left in
      // place, and createAllTables rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_story`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_map_gamestory_recorderfile`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_recorder_file`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_keypoint`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_manual_recorder`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_user_recorder_pair`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_map_userrecorder_recorderfile`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_merge_video`");
      }

      // The tables already exist by the time this runs. It only forwards the event to any
      // registered callbacks, in the order they were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including the first one.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the tracker is initialised and before callbacks run,
        // so that code they trigger can use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      // Compares each table as it exists after a migration with the expected definition, table by
      // table. The first mismatch throws, which aborts opening the database.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTbStory = new HashMap<String, TableInfo.Column>(9);
        // The Column arguments are name, declared type, not-null flag, and position in the primary
        // key. For example, _id has position 1 as the sole key column, and every other column has
        // 0.
        _columnsTbStory.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbStory.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbStory.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbStory.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbStory.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        _columnsTbStory.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        _columnsTbStory.put("subPkg", new TableInfo.Column("subPkg", "TEXT", false, 0));
        _columnsTbStory.put("maxScore", new TableInfo.Column("maxScore", "INTEGER", true, 0));
        _columnsTbStory.put("gameState", new TableInfo.Column("gameState", "INTEGER", true, 0));
        // Both sets are empty because the expected schema declares no foreign keys or indexes. The
        // same holds for every table below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbStory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbStory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbStory = new TableInfo("tb_story", _columnsTbStory, _foreignKeysTbStory, _indicesTbStory);
        // Reads the live table's columns, keys and indexes from the opened database for
        // comparison.
        final TableInfo _existingTbStory = TableInfo.read(_db, "tb_story");
        // The Expected and Found dumps in the message let you see which column's type, nullability
        // or key position differs.
        if (! _infoTbStory.equals(_existingTbStory)) {
          throw new IllegalStateException("Migration didn't properly handle tb_story(com.oz.screencapture.recorder.auto.repository.db.entity.StoryEntity).\n"
                  + " Expected:\n" + _infoTbStory + "\n"
                  + " Found:\n" + _existingTbStory);
        }
        final HashMap<String, TableInfo.Column> _columnsTbMapGamestoryRecorderfile = new HashMap<String, TableInfo.Column>(5);
        _columnsTbMapGamestoryRecorderfile.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbMapGamestoryRecorderfile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbMapGamestoryRecorderfile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbMapGamestoryRecorderfile.put("videoFileId", new TableInfo.Column("videoFileId", "TEXT", false, 0));
        _columnsTbMapGamestoryRecorderfile.put("storyId", new TableInfo.Column("storyId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMapGamestoryRecorderfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMapGamestoryRecorderfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMapGamestoryRecorderfile = new TableInfo("tb_map_gamestory_recorderfile", _columnsTbMapGamestoryRecorderfile, _foreignKeysTbMapGamestoryRecorderfile, _indicesTbMapGamestoryRecorderfile);
        final TableInfo _existingTbMapGamestoryRecorderfile = TableInfo.read(_db, "tb_map_gamestory_recorderfile");
        if (! _infoTbMapGamestoryRecorderfile.equals(_existingTbMapGamestoryRecorderfile)) {
          throw new IllegalStateException("Migration didn't properly handle tb_map_gamestory_recorderfile(com.oz.screencapture.recorder.auto.repository.db.entity.StoryRecorderFileMapEntity).\n"
                  + " Expected:\n" + _infoTbMapGamestoryRecorderfile + "\n"
                  + " Found:\n" + _existingTbMapGamestoryRecorderfile);
        }
        // Capacity 17 equals the column count, so the map never resizes. Each map in this method
        // is sized the same way.
        final HashMap<String, TableInfo.Column> _columnsTbRecorderFile = new HashMap<String, TableInfo.Column>(17);
        _columnsTbRecorderFile.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbRecorderFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("lastPrenstationTime", new TableInfo.Column("lastPrenstationTime", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("startPrenstationTime", new TableInfo.Column("startPrenstationTime", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsTbRecorderFile.put("videoTrackIndex", new TableInfo.Column("videoTrackIndex", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("audioTrackIndex", new TableInfo.Column("audioTrackIndex", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("hasAudio", new TableInfo.Column("hasAudio", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("audioStartDate", new TableInfo.Column("audioStartDate", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("audioEndDate", new TableInfo.Column("audioEndDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbRecorderFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbRecorderFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbRecorderFile = new TableInfo("tb_recorder_file", _columnsTbRecorderFile, _foreignKeysTbRecorderFile, _indicesTbRecorderFile);
        final TableInfo _existingTbRecorderFile = TableInfo.read(_db, "tb_recorder_file");
        if (! _infoTbRecorderFile.equals(_existingTbRecorderFile)) {
          throw new IllegalStateException("Migration didn't properly handle tb_recorder_file(com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity).\n"
                  + " Expected:\n" + _infoTbRecorderFile + "\n"
                  + " Found:\n" + _existingTbRecorderFile);
        }
        final HashMap<String, TableInfo.Column> _columnsTbKeypoint = new HashMap<String, TableInfo.Column>(9);
        _columnsTbKeypoint.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbKeypoint.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbKeypoint.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        // These two are true to match the NOT NULL columns in createAllTables. Flipping either
        // flag here alone would make every migration fail validation.
        _columnsTbKeypoint.put("storyId", new TableInfo.Column("storyId", "TEXT", true, 0));
        _columnsTbKeypoint.put("videoFileId", new TableInfo.Column("videoFileId", "TEXT", true, 0));
        _columnsTbKeypoint.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbKeypoint.put("value", new TableInfo.Column("value", "INTEGER", true, 0));
        _columnsTbKeypoint.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        _columnsTbKeypoint.put("method", new TableInfo.Column("method", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbKeypoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbKeypoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbKeypoint = new TableInfo("tb_keypoint", _columnsTbKeypoint, _foreignKeysTbKeypoint, _indicesTbKeypoint);
        final TableInfo _existingTbKeypoint = TableInfo.read(_db, "tb_keypoint");
        if (! _infoTbKeypoint.equals(_existingTbKeypoint)) {
          throw new IllegalStateException("Migration didn't properly handle tb_keypoint(com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity).\n"
                  + " Expected:\n" + _infoTbKeypoint + "\n"
                  + " Found:\n" + _existingTbKeypoint);
        }
        final HashMap<String, TableInfo.Column> _columnsTbManualRecorder = new HashMap<String, TableInfo.Column>(8);
        _columnsTbManualRecorder.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbManualRecorder.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbManualRecorder.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbManualRecorder.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbManualRecorder.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        _columnsTbManualRecorder.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTbManualRecorder.put("gamePkg", new TableInfo.Column("gamePkg", "TEXT", false, 0));
        _columnsTbManualRecorder.put("recorderStatus", new TableInfo.Column("recorderStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbManualRecorder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbManualRecorder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbManualRecorder = new TableInfo("tb_manual_recorder", _columnsTbManualRecorder, _foreignKeysTbManualRecorder, _indicesTbManualRecorder);
        final TableInfo _existingTbManualRecorder = TableInfo.read(_db, "tb_manual_recorder");
        if (! _infoTbManualRecorder.equals(_existingTbManualRecorder)) {
          throw new IllegalStateException("Migration didn't properly handle tb_manual_recorder(com.oz.screencapture.recorder.auto.repository.db.entity.ManualRecorderEntity).\n"
                  + " Expected:\n" + _infoTbManualRecorder + "\n"
                  + " Found:\n" + _existingTbManualRecorder);
        }
        final HashMap<String, TableInfo.Column> _columnsTbUserRecorderPair = new HashMap<String, TableInfo.Column>(6);
        _columnsTbUserRecorderPair.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbUserRecorderPair.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbUserRecorderPair.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbUserRecorderPair.put("userRecorderId", new TableInfo.Column("userRecorderId", "TEXT", false, 0));
        _columnsTbUserRecorderPair.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbUserRecorderPair.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUserRecorderPair = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUserRecorderPair = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUserRecorderPair = new TableInfo("tb_user_recorder_pair", _columnsTbUserRecorderPair, _foreignKeysTbUserRecorderPair, _indicesTbUserRecorderPair);
        final TableInfo _existingTbUserRecorderPair = TableInfo.read(_db, "tb_user_recorder_pair");
        if (! _infoTbUserRecorderPair.equals(_existingTbUserRecorderPair)) {
          throw new IllegalStateException("Migration didn't properly handle tb_user_recorder_pair(com.oz.screencapture.recorder.auto.repository.db.entity.ManualRecPairEntity).\n"
                  + " Expected:\n" + _infoTbUserRecorderPair + "\n"
                  + " Found:\n" + _existingTbUserRecorderPair);
        }
        final HashMap<String, TableInfo.Column> _columnsTbMapUserrecorderRecorderfile = new HashMap<String, TableInfo.Column>(5);
        _columnsTbMapUserrecorderRecorderfile.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbMapUserrecorderRecorderfile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbMapUserrecorderRecorderfile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbMapUserrecorderRecorderfile.put("videoFileId", new TableInfo.Column("videoFileId", "TEXT", false, 0));
        _columnsTbMapUserrecorderRecorderfile.put("userRecorderId", new TableInfo.Column("userRecorderId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMapUserrecorderRecorderfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMapUserrecorderRecorderfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMapUserrecorderRecorderfile = new TableInfo("tb_map_userrecorder_recorderfile", _columnsTbMapUserrecorderRecorderfile, _foreignKeysTbMapUserrecorderRecorderfile, _indicesTbMapUserrecorderRecorderfile);
        final TableInfo _existingTbMapUserrecorderRecorderfile = TableInfo.read(_db, "tb_map_userrecorder_recorderfile");
        if (! _infoTbMapUserrecorderRecorderfile.equals(_existingTbMapUserrecorderRecorderfile)) {
          throw new IllegalStateException("Migration didn't properly handle tb_map_userrecorder_recorderfile(com.oz.screencapture.recorder.auto.repository.db.entity.ManualRecFileMapEntity).\n"
                  + " Expected:\n" + _infoTbMapUserrecorderRecorderfile + "\n"
                  + " Found:\n" + _existingTbMapUserrecorderRecorderfile);
        }
        // The key column is `id` rather than `_id`, matching the tb_merge_video CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTbMergeVideo = new HashMap<String, TableInfo.Column>(12);
        _columnsTbMergeVideo.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTbMergeVideo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbMergeVideo.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsTbMergeVideo.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsTbMergeVideo.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsTbMergeVideo.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        _columnsTbMergeVideo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTbMergeVideo.put("videoSize", new TableInfo.Column("videoSize", "TEXT", false, 0));
        _columnsTbMergeVideo.put("kills", new TableInfo.Column("kills", "INTEGER", true, 0));
        _columnsTbMergeVideo.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsTbMergeVideo.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTbMergeVideo.put("gameTime", new TableInfo.Column("gameTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMergeVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMergeVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMergeVideo = new TableInfo("tb_merge_video", _columnsTbMergeVideo, _foreignKeysTbMergeVideo, _indicesTbMergeVideo);
        final TableInfo _existingTbMergeVideo = TableInfo.read(_db, "tb_merge_video");
        if (! _infoTbMergeVideo.equals(_existingTbMergeVideo)) {
          throw new IllegalStateException("Migration didn't properly handle tb_merge_video(com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity).\n"
                  + " Expected:\n" + _infoTbMergeVideo + "\n"
                  + " Found:\n" + _existingTbMergeVideo);
        }
      }
    }, "607a9e47cf8d82ac370e200bef5f2b14", "cdc2259342d5f16ca8a0c4759caee802");
    // Passes the configured context and name through, and registers openHelper as the callback
    // that receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    // The factory comes from the configuration, so the backing SQLite implementation can be
    // swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes are observed. The list must name the same eight tables that
   * createAllTables creates.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "tb_story","tb_map_gamestory_recorderfile","tb_recorder_file","tb_keypoint","tb_manual_recorder","tb_user_recorder_pair","tb_map_userrecorder_recorderfile","tb_merge_video");
  }

  /**
   * Empties every table in one transaction; the schema and room_master_table stay.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because the deletes and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all eight deletes in one transaction means a failure partway through rolls back
      // every table, not just some.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_story`");
      _db.execSQL("DELETE FROM `tb_map_gamestory_recorderfile`");
      _db.execSQL("DELETE FROM `tb_recorder_file`");
      _db.execSQL("DELETE FROM `tb_keypoint`");
      _db.execSQL("DELETE FROM `tb_manual_recorder`");
      _db.execSQL("DELETE FROM `tb_user_recorder_pair`");
      _db.execSQL("DELETE FROM `tb_map_userrecorder_recorderfile`");
      _db.execSQL("DELETE FROM `tb_merge_video`");
      // Reached only if all eight deletes succeed; otherwise endTransaction rolls the deletes
      // back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is always ended before the cleanup
      // steps.
      super.endTransaction();
      // The FULL checkpoint copies the write-ahead log back into the main file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // ending the nested one leaves it open, so the file is not compacted in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking so that concurrent first calls share one StoryDaoImpl instead of
   * each building their own.
   */
  @Override
  public SettingDao settingDao() {
    // Fast path with no lock. It is valid only because the field is volatile.
    if (storyDao != null) {
      return storyDao;
    } else {
      // Locks the database instance itself, which the other two getters also lock on, so their
      // first calls run one at a time.
      synchronized(this) {
        // Checks again under the lock because another thread may have created the DAO between the
        // unlocked check and acquiring the lock.
        if(storyDao == null) {
          storyDao = new StoryDaoImpl(this);
        }
        return storyDao;
      }
    }
  }

  /**
   * Same double-checked pattern as settingDao: one RecorderFileDaoImpl per database instance.
   */
  @Override
  public RecorderFileDao recorderFileDao() {
    if (recorderFileDao != null) {
      return recorderFileDao;
    } else {
      synchronized(this) {
        if(recorderFileDao == null) {
          recorderFileDao = new RecorderFileDaoImpl(this);
        }
        return recorderFileDao;
      }
    }
  }

  /**
   * Returns a MergeVideoDaoImpl through the TaskDao type, created once in the same way as the
   * other two getters.
   */
  @Override
  public TaskDao taskDao() {
    if (mergeVideoDao != null) {
      return mergeVideoDao;
    } else {
      synchronized(this) {
        // The repeated check under the lock means at most one MergeVideoDaoImpl is ever created
        // for this database.
        if(mergeVideoDao == null) {
          mergeVideoDao = new MergeVideoDaoImpl(this);
        }
        return mergeVideoDao;
      }
    }
  }
}
