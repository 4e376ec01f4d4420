/*
 * Most methods forward one call to a DAO fetched from the RecorderDatabase singleton each time.
 * Merge-video rows move in two directions. Writes pack all twelve fields of a MergeVideoEntity
 * into ContentValues and send an update to a sub-path of mergeVideoUri ("update", "updateLocked"
 * or "updateLockeds"). Reads turn a caller's Cursor back into entities and close it. buildSummary
 * instead reads one date's records through RecorderRepository and totals them.
 */
package com.oz.screencapture.support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.dao.RecorderFileDao;
import com.oz.screencapture.recorder.auto.repository.db.dao.SettingDao;
import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoPage;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderContentProvider;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;
import com.oz.screencapture.recorder.auto.repository.db.model.StoryRecorderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import material.com.base.util.FileUtils;

/**
 * Static access point for the setting and recorder-file DAOs of RecorderDatabase, and for reading
 * and writing MergeVideoEntity rows through RecorderContentProvider.
 */
public class RecordingStore {

  static boolean initialized = false;

  /**
   * The class-level lock only serialises fetching the DAO. The DAO call made afterwards runs
   * outside it.
   */
  private synchronized static SettingDao getStoryDao() {
    return RecorderDatabase.getInstance().settingDao();
  }

  private synchronized static RecorderFileDao getEntryDao() {
    return RecorderDatabase.getInstance().recorderFileDao();
  }

  public static void saveKeypoint(KeypointEntity keypoint) {
    getStoryDao().insertKeypoint(keypoint);
  }

  public static void saveHighlight(HighlightEntity highlight) {
    getStoryDao().insertHighlight(highlight);
  }

  /**
   * Keypoints are removed by story id. removeHighlight relies on this running before the highlight
   * row itself is deleted.
   */
  public static void deleteKeypointsOfHighlight(String storyId) {
    getStoryDao().deleteKeypointsByStory(storyId);
  }

  public static void updateMaxScore(int maxScore, String storyId) {
    getStoryDao().updateMaxScore(maxScore, storyId);
  }

  public static List<HighlightEntity> listHighlights() {
    return getStoryDao().getAll();
  }

  public static void saveStoryFile(AppEntity storyFile) {
    getStoryDao().insertStoryFile(storyFile);
  }

  public static void insertEntry(RecorderFileEntity entry) {
    getEntryDao().insert(entry);
  }

  public static void deleteEntry(RecorderFileEntity entry) {
    getEntryDao().delete(entry);
  }

  public static void updateEntry(RecorderFileEntity entry) {
    getEntryDao().update(entry);
  }

  public static List<RecorderFileEntity> queryEntriesByDate(Date start, Date end, int status) {
    return getEntryDao().findByDateRange(start, end, status);
  }

  public static List<RecorderFileEntity> queryEntriesByStatus(int status) {
    return getEntryDao().findByStatus(status);
  }

  public static StoryRecorderModel findStory(String storyId) {
    return getStoryDao().findStory(storyId);
  }

  public static int countStoryFiles(String videoFileId) {
    return getStoryDao().countStoryFilesByVideoFile(videoFileId);
  }

  /**
   * The database row is deleted before the file. If the file deletion fails, the row is already
   * gone and the outcome is only logged. The entry must have a non-null local path, because new
   * File(null) throws.
   */
  public static void deleteRecordAndFile(RecorderFileEntity entry) {
    String path = entry.getLocalPath();
    File file = new File(path);
    StorageUtils.getFileName(path);
    deleteEntry(entry);
    if (FileUtils.deleteFile(file)) {
      Log.d("AUTO-RECORDING", "delete success::" + path + "  info:" + entry);
    } else {
      Log.i("AUTO-RECORDING", "delete failed::" + path + "  info:" + entry);
    }
  }

  /**
   * Deletes the highlight's keypoints first, then the highlight. Both steps go through the story
   * DAO.
   */
  public static void removeHighlight(String storyId) {
    deleteKeypointsOfHighlight(storyId);
    deleteHighlight(storyId);
  }

  public static void deleteHighlight(String storyId) {
    getStoryDao().deleteHighlight(storyId);
  }

  public static void clearStoryFiles() {
    getStoryDao().deleteAllStoryFiles();
  }

  /**
   * The selection arguments are null, so which row changes depends on how the provider handles the
   * "update" path and the "id" value. Every field is sent, so this overwrites the whole record.
   */
  public static void updateRecordProvider(Context context, MergeVideoEntity record) {
    Uri uri = Uri.withAppendedPath(RecorderContentProvider.mergeVideoUri, "update");
    ContentResolver resolver = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put("id", record.id);
    values.put("name", record.name);
    values.put("img", record.img);
    values.put("locked", record.locked);
    values.put("order", record.order);
    values.put("pkg", record.pkg);
    values.put("duration", record.duration);
    values.put("videoSize", record.videoSize);
    values.put("kills", record.kills);
    values.put("path", record.path);
    values.put("date", record.date);
    values.put("gameTime", record.gameTime);
    resolver.update(uri, values, null, null);
  }

  /**
   * Reads only the first row. A null cursor gives null. An empty cursor gives a MergeVideoEntity with
   * default field values. The cursor is closed whenever it is non-null.
   */
  public static MergeVideoEntity readRecord(Cursor cursor) {
    if (cursor == null)
      return null;
    MergeVideoEntity record = new MergeVideoEntity();
    if (cursor.moveToFirst()) {
      // Columns are looked up by name. The cursor must expose all twelve names written by the
      // update methods.
      record.id = cursor.getString(cursor.getColumnIndex("id"));
      record.name = cursor.getString(cursor.getColumnIndex("name"));
      record.img = cursor.getString(cursor.getColumnIndex("img"));
      record.locked = cursor.getInt(cursor.getColumnIndex("locked"));
      record.order = cursor.getInt(cursor.getColumnIndex("order"));
      record.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
      record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
      record.videoSize = cursor.getString(cursor.getColumnIndex("videoSize"));
      record.kills = cursor.getInt(cursor.getColumnIndex("kills"));
      record.path = cursor.getString(cursor.getColumnIndex("path"));
      record.date = cursor.getString(cursor.getColumnIndex("date"));
      record.gameTime = cursor.getLong(cursor.getColumnIndex("gameTime"));

    }
    cursor.close();
    return record;
  }

  /**
   * A null cursor gives null, not an empty list, while an empty cursor gives an empty list. Rows
   * are read with moveToNext from the cursor's current position, so a cursor already moved past
   * rows skips them. Only rows with locked equal to 0 are kept.
   */
  public static List<MergeVideoEntity> readUnlockedRecords(Cursor cursor) {
    MergeVideoEntity record;
    List<MergeVideoEntity> list = new ArrayList<MergeVideoEntity>();
    if (cursor == null)
      return null;
    while (cursor.moveToNext()) {
      record = new MergeVideoEntity();
      record.id = cursor.getString(cursor.getColumnIndex("id"));
      record.name = cursor.getString(cursor.getColumnIndex("name"));
      record.img = cursor.getString(cursor.getColumnIndex("img"));
      record.locked = cursor.getInt(cursor.getColumnIndex("locked"));
      record.order = cursor.getInt(cursor.getColumnIndex("order"));
      record.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
      record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
      record.videoSize = cursor.getString(cursor.getColumnIndex("videoSize"));
      record.kills = cursor.getInt(cursor.getColumnIndex("kills"));
      record.path = cursor.getString(cursor.getColumnIndex("path"));
      record.date = cursor.getString(cursor.getColumnIndex("date"));
      record.gameTime = cursor.getLong(cursor.getColumnIndex("gameTime"));
      if(record.locked==0){
        list.add(record);
      }
    }
    cursor.close();
    // The list sorts by order, highest first; orders 1, 5, 3 become 5, 3, 1. Integer.compare
    // avoids the overflow that subtracting two large orders could cause. Sorting after close()
    // works because the entities are already copied into memory.
    Collections.sort(list, new Comparator<MergeVideoEntity>() {
      @Override
      public int compare(MergeVideoEntity lhs, MergeVideoEntity rhs) {
        return compareByOrder(lhs, rhs);
      }

      public int compareByOrder(MergeVideoEntity lhs, MergeVideoEntity rhs) {
        return Integer.compare(rhs.getOrder(), lhs.getOrder());
      }
    });
    return list;
  }
  /**
   * Same reading, null handling and descending order sort as readUnlockedRecords, but locked rows
   * are kept too.
   */
  public static List<MergeVideoEntity> readAllRecords(Cursor cursor) {
    MergeVideoEntity record;
    List<MergeVideoEntity> list = new ArrayList<MergeVideoEntity>();
    if (cursor == null)
      return null;
    while (cursor.moveToNext()) {
      record = new MergeVideoEntity();
      record.id = cursor.getString(cursor.getColumnIndex("id"));
      record.name = cursor.getString(cursor.getColumnIndex("name"));
      record.img = cursor.getString(cursor.getColumnIndex("img"));
      record.locked = cursor.getInt(cursor.getColumnIndex("locked"));
      record.order = cursor.getInt(cursor.getColumnIndex("order"));
      record.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
      record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
      record.videoSize = cursor.getString(cursor.getColumnIndex("videoSize"));
      record.kills = cursor.getInt(cursor.getColumnIndex("kills"));
      record.path = cursor.getString(cursor.getColumnIndex("path"));
      record.date = cursor.getString(cursor.getColumnIndex("date"));
      record.gameTime = cursor.getLong(cursor.getColumnIndex("gameTime"));
      list.add(record);
    }
    cursor.close();
    Collections.sort(list, new Comparator<MergeVideoEntity>() {
      @Override
      public int compare(MergeVideoEntity lhs, MergeVideoEntity rhs) {
        return compareByOrder(lhs, rhs);
      }

      public int compareByOrder(MergeVideoEntity lhs, MergeVideoEntity rhs) {
        return Integer.compare(rhs.getOrder(), lhs.getOrder());
      }
    });
    return list;
  }
  /**
   * Sends the full record to the "updateLocked" path. The provider decides which fields it
   * applies, including the locked value.
   */
  public static void updateLockState(Context context, MergeVideoEntity record) {
    Uri uri = Uri.withAppendedPath(RecorderContentProvider.mergeVideoUri, "updateLocked");
    ContentResolver resolver = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put("id", record.id);
    values.put("name", record.name);
    values.put("img", record.img);
    values.put("locked", record.locked);
    values.put("order", record.order);
    values.put("pkg", record.pkg);
    values.put("duration", record.duration);
    values.put("videoSize", record.videoSize);
    values.put("kills", record.kills);
    values.put("path", record.path);
    values.put("date", record.date);
    values.put("gameTime", record.gameTime);
    resolver.update(uri, values, null, null);
  }
  /**
   * Sends the same single-record payload as updateLockState, but to the "updateLockeds" path. Any
   * batch behaviour comes from the provider, not from this method.
   */
  public static void batchUpdateLockState(Context context, MergeVideoEntity record) {
    Uri uri = Uri.withAppendedPath(RecorderContentProvider.mergeVideoUri, "updateLockeds");
    ContentResolver resolver = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put("id", record.id);
    values.put("name", record.name);
    values.put("img", record.img);
    values.put("locked", record.locked);
    values.put("order", record.order);
    values.put("pkg", record.pkg);
    values.put("duration", record.duration);
    values.put("videoSize", record.videoSize);
    values.put("kills", record.kills);
    values.put("path", record.path);
    values.put("date", record.date);
    values.put("gameTime", record.gameTime);
    resolver.update(uri, values, null, null);
  }

  /**
   * The totals cover every record of the date, locked or not, but the items list holds only
   * unlocked ones. The summed kills are stored through setPageNum. findByDate must return a
   * non-null list, because size() is called on it directly.
   */
  public static MergeVideoPage buildSummary(String date) {
    List<MergeVideoEntity> records = new ArrayList();
    List<MergeVideoEntity> unlockRecords = new ArrayList();
    MergeVideoPage summary = new MergeVideoPage();
    records = RecorderRepository.getInstance().findByDate(date);
   long gameTimeAll=0;
    int kills = 0, duration = 0;
    for (int i = 0; i < records.size(); i++) {
      if (records.get(i).getLocked() == 0) {
        unlockRecords.add(records.get(i));
      }
      kills = kills + records.get(i).getKills();
      // Each step casts the running long sum back to int. Durations 1000 and 2500 give 3500, but a
      // total past the int range would wrap.
      duration = (int) (duration + records.get(i).getDuration());
      // Game time is summed as a long and stored as the page total.
      gameTimeAll=gameTimeAll+records.get(i).getGameTime();
    }
    Log.e("xyz","gameTimeAll:"+gameTimeAll);
    summary.setPageNum(kills);
    summary.setDuration(duration);
    summary.setTotal(gameTimeAll);
    summary.setItems(unlockRecords);
    return summary;
  }
}
