/*
 * Binds to the auto-recorder screen service and forwards the recorder calls to it. It also runs a
 * worker-thread state machine that writes recording files, highlight sessions and keypoints to
 * RecordingStore, then merges the clips around the keypoints into one video. The worker thread
 * handles messages one at a time. They share the current `recording` and `session`. Message 0 (new
 * file) and message 2 (new session) each link file and session if the other already exists,
 * message 4 needs both, message 1 closes the file and message 3 merges and then clears the
 * session.
 */
package com.oz.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.oz.config.AppPrefs;
import com.oz.screencapture.AutoRecorderScreenService;
import com.oz.screencapture.IRecorderService;
import com.oz.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.oz.screencapture.recorder.auto.repository.db.entity.AppEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;
import com.oz.screencapture.recorder.clip.TrackMerger;
import com.oz.screencapture.recorder.pair.MutablePair;
import com.oz.screencapture.support.RecordingStore;
import com.oz.screencapture.support.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import material.com.base.app.BaseApplication;
import material.com.base.util.DateUtils;

/**
 * Service calls go through `remote` once the connection callback has set it; until then they
 * either start a bind or do nothing.
 */
public class AutoRecorderClient extends BaseServiceClient implements IRecorderService {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null means every forwarded
     * call is skipped or answered locally.
     */
    IRecorderService remote;
    IBinder binder;

    /**
     * Current recording file: set by message 0, cleared by message 1, so messages 10, 1 and 4 are
     * ignored between a save and the next start.
     */
    public RecorderFileEntity recording;
    /**
     * Current highlight session: set by message 2 and cleared by message 3 whether the merge
     * succeeds, fails or throws.
     */
    public HighlightEntity session;

    public RecorderDatabase database;

    /**
     * Base time for duration: the first positive value given to updateRecordingTime, reset to 0 by
     * messages 0 and 1 so the next file gets a new base.
     */
    public volatile long recordingStartMs;
    /**
     * Wall-clock milliseconds of the last exportSegments call; it stays 0 if the export throws,
     * because message 3 resets it first.
     */
    public volatile long mergeTimeMs;
    public volatile String statusText;

    HandlerThread workerThread;
    MergeCallback callback;

    /**
     * The handler is built on the worker thread's looper, so all messages and delayed start
     * runnables run serially on that thread and never on the caller's thread.
     */
    public AutoRecorderClient(MergeCallback cb) {
        callback = cb;
        database = RecorderDatabase.getInstance();
        workerThread = new HandlerThread("auto-recorder");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Status values written here are 0 (new), 1 (running) and 3 (saved); the merge
                // only queries status 3, so only finished files are clipped and later deleted.
                switch (msg.what) {
                    // a new recording file has started
                    case 0: {
                        recording = (RecorderFileEntity) msg.obj;
                        recording.setStatus(0);

                        RecordingStore.insertEntry(recording);

                        // Reset so the next updateRecordingTime call takes its time as the base
                        // for the new file.
                        recordingStartMs = 0;
                        // Linking here and again in message 2 gives each file/session pair one
                        // row, whichever of the two messages comes first.
                        if (session != null) {
                            AppEntity g = new AppEntity();
                            g.setStoryId(session.getId());
                            g.setVideoFileId(recording.getId());
                            RecordingStore.saveStoryFile(g);
                        }
                    }
                    break;
                    // the current recording is running
                    case 10: {
                        if (recording == null) {
                            break;
                        }
                        recording.setStatus(1);
                        RecordingStore.updateEntry(recording);
                    }
                    break;
                    // the current recording file has been saved
                    case 1: {
                        if (recording == null) {
                            break;
                        }

                        // The saved file itself supplies the size; the end date is the time this
                        // message is handled.
                        File output = (File) msg.obj;
                        recordingStartMs = 0;
                        recording.setSize(output.length());
                        recording.setEndDate(new Date());
                        recording.setStatus(3);
                        // If countStoryFiles finds nothing for this uuid, the entry and its file are
                        // deleted instead of being kept.
                        final int records = RecordingStore.countStoryFiles(recording.getId());
                        if (records > 0) {
                            RecordingStore.updateEntry(recording);
                        } else {
                            RecordingStore.deleteRecordAndFile(recording);
                        }
                        // Clearing here makes later 10, 1 and 4 messages no-ops until message 0
                        // brings a new file.
                        recording = null;
                    }
                    break;
                    // a new highlight session has started
                    case 2: {
                        session = (HighlightEntity) msg.obj;
                        RecordingStore.saveHighlight(session);
                        if (recording != null) {
                            AppEntity g = new AppEntity();
                            g.setStoryId(session.getId());
                            g.setVideoFileId(recording.getId());
                            RecordingStore.saveStoryFile(g);
                        }
                    }
                    break;
                    // a new keypoint in the current session
                    case 4: {
                        KeypointEntity pt = (KeypointEntity) msg.obj;
                        // Keypoints that arrive without both a current file and a session are
                        // dropped without being saved.
                        if (recording != null && session != null) {
                            pt.setVideoFileId(recording.getId());
                            pt.setStoryId(session.getId());
                            // The session is given the keypoint's value, and whatever getMaxScore
                            // then reports is persisted for the session id.
                            session.setMaxScore(pt.getValue());

                            RecordingStore.saveKeypoint(pt);
                            RecordingStore.updateMaxScore(session.getMaxScore(), session.getId());
                        }
                    }
                    break;
                    // merge the keypoint segments of the session into one video
                    case 3: {
                        try {
                            mergeTimeMs = 0;
                            String highlightUuid = session.getId();
                            List<KeypointEntity> kp = RecordingStore.findStory(highlightUuid).keypoints;

                            List<MutablePair<Date, Date>> timeSlots = new ArrayList<>();
                            MutablePair<Date, Date> t = null;
                            int ptIndex = 0;
                            StringBuffer sb = new StringBuffer();
                            // Example with keypoints at 10s, 14s and 30s: windows are [3,12],
                            // [7,16] and [23,32]. Since 12 > 7 the first two join into [3,16].
                            // Since 16 is not > 23, [3,16] is stored and [23,32] becomes current,
                            // then stored at the last index. Only the running slot is compared, so
                            // this relies on time order.
                            for (KeypointEntity pt : kp) {
                                // 7s before and 2s after each keypoint; overlapping slots are joined
                                Date from = new Date(pt.getDate().getTime() - 7000L);
                                Date end = new Date(pt.getDate().getTime() + 2000L);
                                MutablePair<Date, Date> pair = new MutablePair<>(from, end);
                                if (t != null) {
                                    // The comparison is strict, so windows that only touch stay
                                    // separate slots.
                                    if (t.second.getTime() > pair.first.getTime()) {
                                        t.second = pair.second;
                                    } else {
                                        timeSlots.add(t);
                                        t = pair;
                                    }

                                } else {
                                    t = pair;
                                }
                                // The running slot is flushed only at the last keypoint; an empty
                                // keypoint list yields no slots and so no clips.
                                if (ptIndex == kp.size() - 1) {
                                    timeSlots.add(t);
                                }
                                ptIndex++;
                                // Keypoint values joined with "_" (for example "5_7_") become the
                                // tail of the output file name.
                                sb.append(pt.getValue());
                                sb.append("_");
                            }


                            List<RecorderFileEntity> allFiles = new ArrayList<>();
                            List<Pair<Date, Date>> validTimeSlots = new ArrayList<>();
                            // Each slot is matched against saved (status 3) files in its range.
                            // Files without both dates are skipped.
                            for (MutablePair<Date, Date> timeSlot : timeSlots) {
                                List<RecorderFileEntity> files = RecordingStore.queryEntriesByDate(timeSlot.first, timeSlot.second, 3);

                                long slotStartTime = timeSlot.first.getTime();
                                long slotEndTime = timeSlot.second.getTime();
                                for (RecorderFileEntity file : files) {
                                    if (file.getStartDate() != null && file.getEndDate() != null) {
                                        // One entry per clip range, so file i pairs with range i
                                        // even when a file spans several slots.
                                        allFiles.add(file);

                                        long fileStartTime = file.getStartDate().getTime();
                                        long fileEndTime = file.getEndDate().getTime();

                                        // The clip is the overlap of file and slot. Example: a
                                        // file spanning 0–20s and the slot [3,16] give 3–16s; a
                                        // file spanning 10–40s and the slot [23,32] give 23–32s.
                                        final long realFrom = fileStartTime < slotStartTime
                                                ? slotStartTime
                                                : fileStartTime;

                                        final long realEnd = fileEndTime < slotEndTime
                                                ? fileEndTime
                                                : slotEndTime;

                                        validTimeSlots.add(new Pair<>(new Date(realFrom), new Date(realEnd)));
                                    }
                                }
                            }

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-", Locale.US);
                            String fileName = sdf.format(new Date()) + sb.toString();
                            String path = StorageUtils.getAutoDir(BaseApplication.getInstance());
                            File target = new File(path, session.buildFileName(fileName));
                            boolean mergeResult = false;

                            // With maxRetry at 1 the loop body runs exactly once.
                            int maxRetry = 1;
                            while (maxRetry-- > 0) {
                                try {
                                    final long startMs = System.currentTimeMillis();
                                    mergeResult = TrackMerger.exportSegments(allFiles, validTimeSlots,
                                            target.getAbsolutePath());
                                    final long endMs = System.currentTimeMillis();
                                    mergeTimeMs = endMs - startMs;
                                    AppPrefs.setMergeVideoTime(mergeTimeMs);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The callback runs on the worker thread and gets the target file
                                // on success, or null on failure or exception.
                                if (mergeResult) {
                                    Log.i("AUTO-RECORDING:%s", "merge OK");

                                    if (cb != null) {
                                        cb.onMergeComplete(target);
                                    }

                                } else {
                                    Log.i("AUTO-RECORDING:%s", "merge Failed");

                                    if (cb != null) {
                                        cb.onMergeComplete(null);
                                    }
                                }
                            }

                            // The video row is written and the recordings removed only when the
                            // merge succeeded.
                            if (!mergeResult) {
                                session = null;
                                // This break leaves the switch, so no video row is written and the
                                // recordings stay on disk.
                                break;
                            }
                            // The video row reuses the session id, gets the name "<date> NKills",
                            // is marked locked, and stores the session's length in milliseconds as
                            // game time.
                            MergeVideoEntity video = new MergeVideoEntity();
                            video.setId(session.getId());
                            AppPrefs.setMergeVideoId(session.getId());
                            video.setName(DateUtils.getDateString() + String.format(" %dKills", session.getMaxScore()));
                            video.setLocked(1);

                            video.setPkg(session.getPkg());
                            video.setKills(session.getMaxScore());

                            video.setDate(DateUtils.getDateString());
                            video.setGameTime(session.getEndDate().getTime() - session.getStartDate().getTime());
                            RecorderRepository.getInstance().insert(video);

                            // Cleanup is not limited to the merged clips: every saved-status entry
                            // and its file, all story links and every remaining highlight are
                            // removed.
                            List<RecorderFileEntity> files = RecordingStore.queryEntriesByStatus(3);
                            for (RecorderFileEntity file : files) {
                                RecordingStore.deleteRecordAndFile(file);
                            }

                            RecordingStore.clearStoryFiles();
                            RecordingStore.removeHighlight(highlightUuid);

                            List<HighlightEntity> highlightEntities = RecordingStore.listHighlights();
                            for (HighlightEntity highlight : highlightEntities) {
                                final String highlightId = highlight.getId();
                                RecordingStore.removeHighlight(highlightId);
                            }
                            session = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reached after success, after the failure break is skipped by the catch,
                        // or after any exception, so the session is always cleared here.
                        session = null;

                    }
                    break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * Example: calls with 3000 and then 8000 give a base of 3000 and a duration of (8000 − 3000) /
     * 1000 = 5. The first call also stamps the start date if none is set.
     */
    public void updateRecordingTime(long time) {

        if (recordingStartMs <= 0) {
            recordingStartMs = time;
        }
        if (recording != null) {
            if (recording.getStartDate() == null) {
                recording.setStartDate(new Date());
                recording.setDuration(time);
            }
            recording.setLastPresentationTime(time);
            recording.setDuration((time - recordingStartMs) / 1000);
        }
    }

    /**
     * Does nothing once connected. Otherwise bindService starts the service if needed, and
     * `remote` is only set later in onServiceConnected.
     */
    public void bind(Context context) {
        if (remote != null && bound) {
            return;
        }
        try {
            Intent intent = new Intent(context, AutoRecorderScreenService.class);
            intent.setAction("com.oz.screencapture.autorecorder");
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posted to the worker handler so the bind started just before has 2 seconds to connect; if it
     * still hasn't, or the name is null, nothing is started.
     */
    void startRecordingDelayed(String name) {
        handler.postDelayed(() -> {
            startRecordingNow(name);
        }, 2000);
    }

    private void startRecordingNow(String name) {
        try {
            if (remote != null && name != null) {
                remote.startRecording(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unbind(Context context) {
        // unbindService is called even when bound is false, since the binding stays registered
        // before the service connects and after it disconnects.
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException ex) {
            // the connection was not registered
        }
        bound = false;

    }

    @Override
    public int getStatus() throws RemoteException {
        if (remote != null) {
            return remote.getStatus();
        }
        bind(BaseApplication.getInstance());
        // service not bound yet
        return -5001;
    }

    @Override
    public int startRecording(String name) throws RemoteException {
        if (remote != null) {
            if (StorageUtils.getAvailableSpaceMb() < 100) {
                // not enough free space
                return -21;
            }
            return remote.startRecording(name);
        } else {
            bind(BaseApplication.getInstance());
            if (StorageUtils.getAvailableSpaceMb() < 100) {
                return -21;
            }
            startRecordingDelayed(name);
        }
        return -5001;
    }

    @Override
    public void pauseRecording() throws RemoteException {
        if (remote != null) {
            remote.pauseRecording();
        }
    }

    @Override
    public void resumeRecording() throws RemoteException {
        if (remote != null) {
            remote.resumeRecording();
        }
    }

    @Override
    public void stopRecording() throws RemoteException {
        if (remote != null) {
            remote.stopRecording();
        }
    }

    /**
     * Connect and disconnect both refresh lastActiveTime and keep `bound` in step with `remote`.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            lastActiveTime = System.currentTimeMillis();
            remote = null;
            binder = null;
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            binder = service;
            remote = IRecorderService.Stub.asInterface(service);
            bound = true;
            lastActiveTime = System.currentTimeMillis();
        }

    };

    /**
     * Called on the worker thread once per merge, with the merged file or null.
     */
    public interface MergeCallback {
        void onMergeComplete(File file);
    }

}
