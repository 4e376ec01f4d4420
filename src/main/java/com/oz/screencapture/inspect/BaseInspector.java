/*
 * Shows and drives a floating overlay over a watched app package. At construction, advanced-mode
 * subclasses load supply groups and infos per package and preload their images; then, on the
 * handler's thread, the floating window is built and its buttons are wired to screen recording,
 * exit, sharing and marker selection. The AtomicInteger state (1 on start and resume, 2 after
 * stop, 10 after reset, 100 after release) gates delayed window work. checkedIds, currentGroups
 * and currentInfos are changed by marker clicks and switchPkg and then pushed to the window.
 * Window calls are posted through the handler.
 */
package com.oz.screencapture.inspect;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.manager.BigfootDataClient;
import com.garsario.data.repository.cloud.ApiCallbacks;
import com.garsario.data.repository.cloud.GameMeApi;
import com.garsario.data.repository.cloud.GameMeApiException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oz.config.AppPrefs;
import com.oz.opencv.detector.rect.DetectRect;
import com.oz.permission.manager.PermissionManager;
import com.oz.screencapture.GameGuardService;
import com.oz.screencapture.R;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.detect.strategy.base.DetectionStrategy;
import com.oz.screencapture.permission.PermissionFlow;
import com.oz.screencapture.permission.PermissionFlowConfig;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;
import com.oz.screencapture.recorder.state.RecorderState;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import material.com.base.app.BaseApplication;
import material.com.base.util.ToastUtils;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.exit_view.ExitAlertView;
import material.com.floating_window.component.floating_record_view.FloatingRecordView;
import material.com.floating_window.component.floating_view.FloatingViewComponent;
import material.com.floating_window.component.marker_setting.MakerSettingView;
import material.com.floating_window.component.top_setting_view.TopSettingView;
import material.com.floating_window.overlay.FloatingWindowPresenter;
import material.com.floating_window.overlay.SupplyWindow;
import material.com.floating_window.util.PreferenceUtils;

/**
 * Base for inspectors built through a BaseInspectorBuilder. The type parameters are only passed on
 * to the DetectionStrategy delegate. Subclasses choose advanced mode. inspect here returns null.
 */
public abstract class BaseInspector <TFS, TFB, TD extends DetectRect> implements Inspector {
    protected DetectionStrategy<TFS, TFB, TD> delegate;
    protected File cacheDir;
    protected InspectResult<TFS, TFB, TD> callback;
    protected Context context;
    protected Handler handler;
    /**
     * Read once, when the class is loaded, so later changes to GameGuardService.debug do not
     * affect instances.
     */
    protected static boolean debugMode = GameGuardService.debug;
    protected FloatingWindowPresenter floatingWindow;
    protected boolean loaded;
    protected String pkg;
    /**
     * Ids of the selected supply groups. It may also hold the pseudo id "FLIGHT_ROUTE_ID", which
     * the marker and switchPkg logic toggle apart from the real groups.
     */
    protected List<String> checkedIds = new ArrayList<>();
    protected String currentPkg;
    /**
     * Null until loadSupplyData runs, which happens only in advanced mode.
     */
    protected Map<String, List<SupplyGroupEntity>> groupsByPkg;
    protected List<SupplyGroupEntity> currentGroups;
    protected List<SupplyInfoEntity> currentInfos;
    protected Map<String, List<SupplyInfoEntity>> infosByPkg;
    protected ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
    /**
     * Read by reset, stop and the 4000 ms delayed check in onResume. It is atomic because those
     * checks run in posted runnables.
     */
    protected AtomicInteger state = new AtomicInteger(0);
    /**
     * Static and shared by every inspector: image name to local file path, filled asynchronously
     * as Glide requests complete, so an entry may still be missing right after construction.
     */
    public static Map<String, String> imagePaths = new HashMap<>();

    /**
     * The builder's fields are copied first because getDebugDir and init read context and
     * currentPkg.
     */
    protected BaseInspector(BaseInspectorBuilder builder) {
        this.delegate = builder.delegate;
        this.context = builder.context;
        this.handler = builder.handler;
        this.pkg = builder.pkg;
        this.currentPkg = builder.pkg;
        getDebugDir();
        // init has to run before preloadImages, which iterates groupsByPkg and infosByPkg, both
        // filled by loadSupplyData.
        if (isAdvancedMode()) {
            init();
            preloadImages();
        }
        state.set(1);

        // The window is created on the handler's thread. With no handler, the constructor never
        // creates it and later posts are skipped.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initFloatingWindow();
                }
            });
        }
    }

    /**
     * Groups supply items by package in three passes: collect distinct packages, create an empty
     * list for each, then append every group. Example: groups A and B in p1 and C in p2 give
     * {p1:[A,B], p2:[C]}, after which infosByPkg gets p1 -> queryInfos([A.id, B.id]) and p2 ->
     * queryInfos([C.id]).
     */
    private void loadSupplyData() {
        // The query uses currentPkg as a prefix, so groups from several packages can come back,
        // which is why they are split by pkg below.
        List<SupplyGroupEntity> allGroups = queryGroups();

        //build map of pkg -> groups
        Set<String> allPkgs = new HashSet<>();
        for (SupplyGroupEntity g : allGroups) {
            allPkgs.add(g.pkg);
        }

        groupsByPkg = new HashMap<>();
        for (String p : allPkgs) {
            groupsByPkg.put(p, new ArrayList<SupplyGroupEntity>());
        }

        for (SupplyGroupEntity g : allGroups) {
            groupsByPkg.get(g.pkg).add(g);
        }

        infosByPkg = new HashMap<>();

        // One id list is reused, and cleared for each package before its query.
        List<String> ids = new ArrayList<>();
        for (String p : allPkgs) {
            List<SupplyGroupEntity> tmpGroups = groupsByPkg.get(p);
            ids.clear();
            for (SupplyGroupEntity g : tmpGroups) {
                ids.add(g.id);
            }
            List<SupplyInfoEntity> infos = queryInfos(ids);
            infosByPkg.put(p, infos);
        }
    }

    protected void init() {
        // Set before loadSupplyData because queryGroups reads currentPkg.
        this.currentPkg = pkg;
        loadSupplyData();

        // In supply mode currentPkg becomes null and the lookup uses the null key, which HashMap
        // allows. This gives null unless some group has a null pkg, and restoreCheckedIds then
        // returns early.
        if (isSupplyMode()) {
            currentPkg = null;
            currentGroups = groupsByPkg.get(currentPkg);
        } else {
            currentGroups = groupsByPkg.get(currentPkg);
        }

        restoreCheckedIds();
    }

    /**
     * Rebuilds checkedIds from the preference "fw_check_id" plus currentPkg. With no stored value,
     * every group whose locked is not 1 is selected. A stored empty string selects nothing.
     * Otherwise the value is treated as a comma-separated id list. currentInfos is reloaded for
     * the result.
     */
    protected void restoreCheckedIds() {
        if (currentGroups == null) {
            return;
        }

        checkedIds.clear();

        String ids = PreferenceUtils.getString(context, "fw_check_id" + currentPkg, null);

        if (ids == null) {
            for (SupplyGroupEntity g : currentGroups) {
                if (g.locked == 1) {
                    continue;
                }
                checkedIds.add(g.getId());
            }
        } else if (!"".equals(ids)) {
            for (SupplyGroupEntity g : currentGroups) {
                // Example: a stored ",g1,g2" becomes ",g1,g2,", which contains ",g2,". The
                // surrounding commas keep an id like g1 from matching inside g12.
                if ((ids + ",").contains("," + g.getId() + ",")) {
                    checkedIds.add(g.getId());
                }
            }
        }
        // Only selected groups contribute infos. An empty selection still triggers the query, with
        // an empty id list.
        currentInfos = queryInfos(checkedIds);

    }

    /**
     * Registered on facade.recordMonitor when recording starts and removed when it stops. Both
     * branches post their window updates through the handler, so the window is only touched on
     * that thread.
     */
    Observer recorderObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object data) {
            if (observable instanceof RecorderState) {
                RecorderState recorderState = (RecorderState) observable;
                // At status 50010 the floating record label shows the recorder state's name.
                if (recorderState.state == 50010) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            floatingWindow.setFloatingRecordText(recorderState.name);
                        }
                    });
                } else if (recorderState.state == 41) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, context.getResources().getString(R.string.fw_video_storage_not_enough), Toast.LENGTH_SHORT);
                            floatingWindow.hideAllWindows();
                            floatingWindow.setFloatingRecordText("");
                            floatingWindow.showCaptureResult(10, facade.recordMonitor.filePath);
                            floatingWindow.autoHideCaptureResult(false);

                        }
                    });

                    Log.e("BaseInspector", "RecorderState  :: facade::" + data);
                }
            }
        }
    };

    /**
     * Starts a Glide download for each distinct image named by any group or info of any package.
     * The set removes names shared between packages, and results go into imagePaths.
     */
    protected void preloadImages() {
        Set<String> allImages = new HashSet<>();
        List<String> ids = new ArrayList<>();
        for (String p : groupsByPkg.keySet()) {
            for (SupplyGroupEntity g : groupsByPkg.get(p)) {
                allImages.add(g.img);
                ids.add(g.getId());
            }
            for (SupplyInfoEntity i : infosByPkg.get(p)) {
                allImages.add(i.img);
            }
        }

        final RequestManager requestManager = Glide.with(context);
        List<String> assets = null;
        // If listing the "img" assets fails, assets stays null and every image is downloaded
        // instead.
        try {
            assets = Arrays.asList(context.getResources().getAssets().list("img"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (final String img : allImages) {
            // bundled assets are used when present, otherwise the image is downloaded
            RequestBuilder<File> imgPath;
            // Matching is by exact file name in the assets "img" folder.
            if (assets != null && assets.size() > 0 && assets.contains(img)) {
                imgPath = requestManager.downloadOnly().load(String.format("file:///android_asset/img/%s", img));
            } else {
                imgPath = requestManager.downloadOnly().load(String.format("http://assets.example/supply/%s", img));
            }

            // Both callbacks return false, so Glide's normal handling goes on. A failure is only
            // logged and leaves no imagePaths entry.
            imgPath.listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    Log.d("BaseInspector", "image dowloaded ::" + img + " :: failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Log.d("BaseInspector", "image dowloaded ::" + resource.getAbsolutePath());
                        imagePaths.put(img, resource.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // downloadOnly plus submit fetches the file without a view target, which is why the
            // path is taken in the listener.
            imgPath.submit();
        }

    }

    /**
     * Lazily creates cacheDir/debug_screen, only in debug mode. Outside debug mode it returns the
     * current cacheDir, which is null unless set elsewhere.
     */
    protected File getDebugDir() {
        if (debugMode && cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "debug_screen");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }

    /**
     * Runs at most once per instance because of the null check. It fetches the window for pkg and
     * installs the top-setting, share and, in advanced mode, marker listeners.
     */
    protected void initFloatingWindow() {
        if (floatingWindow == null) {
            floatingWindow = WindowProvider.getWindow(context, pkg);
            floatingWindow.setTopSettingListener(new TopSettingView.TopSettingListener() {
                int index = 0;


                @Override
                public void onFirstImageClick() {
                    floatingWindow.onListenerAttached(new FloatingWindowPresenter.WindowListener() {
                    });
                }

                @Override
                public void onSecondImageClick() {
                    // The second button toggles recording. Permissions are requested first, and
                    // the branch is then chosen from the capture monitor's current status.
                    requestPermission(new PermissionFlowConfig.ResultCallback() {

                        @Override
                        public void onResult(boolean state) {
                            // Undoes the alwaysOn = true set by requestPermission, whatever the
                            // permission result.
                            WindowProvider.getActiveWindow().alwaysOn = false;
                            if (state) {
                                // start or stop recording depending on the recorder status
                                try {
                                    int r = facade.getCaptureMonitor().getStatus();
                                    // Status -5001 or 50030 starts a new recording, -20 is only
                                    // logged, and 50010 either stops the recording or re-shows the
                                    // record view. Other values do nothing.
                                    if (r == -5001 || r == 50030) {
                                        // The name follows
                                        // "Screen-<yyyyMMdd-HHmmss>-<resolution>.mp4". Locale.US
                                        // keeps the digits ASCII on any device locale.
                                        String filename = "Screen"
                                                + "-"
                                                + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date())
                                                + "-" + facade.getResolutionString() + ".mp4";
                                        int ret = facade.getCaptureMonitor().startRecording(filename);
                                        // A return of -21 or 41 shows the storage toast and
                                        // resumes the window without attaching the observer.
                                        if (ret == -21 || ret == 41) {
                                            ToastUtils.showToast(context, context.getString(R.string.out_of_storage_video), Toast.LENGTH_SHORT);
                                            floatingWindow.onResume();
                                        } else {
                                            facade.recordMonitor.addObserver(recorderObserver);
                                            floatingWindow.onStart();
                                            // Stopping from the record view sets busy and
                                            // re-enters this method. That runs the permission flow
                                            // again and, with status 50010 and busy set, takes the
                                            // stop branch below.
                                            floatingWindow.setRecordListener(new FloatingRecordView.RecordListener() {
                                                @Override
                                                public void onStop() {
                                                    floatingWindow.setBusy(true);
                                                    onSecondImageClick();
                                                }
                                            });
                                            floatingWindow.showFloatingRecord();
                                            floatingWindow.setFloatingRecordText("00:00");
                                            floatingWindow.onShow();
                                        }
                                    } else if (r == -20) {
                                        Log.e("BaseInspector", "RecorderScreenService:: NO CAPTURE PERMISSION");
                                    }  else if (r == 50010) {
                                        // Stopping needs the busy flag. Without it, a 50010 status
                                        // just brings the window and record view back.
                                        if (floatingWindow.isBusy()) {
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("pkg", getPkg());

                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("pkg", getPkg());
                                            map.put("duration", DateUtils.formatElapsedTime(facade.recordMonitor.elapsedTime / 1000L));
                                            map.put("finishType", "1");
                                            switch (PreferenceUtils.getInt(context, "video_quality", 101)) {
                                                case 100:
                                                    map.put("resolution", "high");
                                                    break;
                                                case 101:
                                                    map.put("resolution", "standard");
                                                    break;
                                                case 102:
                                                    map.put("resolution", "low");
                                                    break;
                                                default:
                                                    break;
                                            }

                                            // The recorder is stopped before the observer is
                                            // removed, so a final status update can still reach
                                            // the window. The result then auto-hides, unlike the
                                            // storage-failure path in the observer.
                                            facade.getCaptureMonitor().stopRecording();
                                            facade.recordMonitor.deleteObserver(recorderObserver);
                                            floatingWindow.onStart();
                                            floatingWindow.hideFloatingRecord();
                                            floatingWindow.setFloatingRecordText("");
                                            floatingWindow.showCaptureResult(10, facade.recordMonitor.filePath);
                                            floatingWindow.autoHideCaptureResult(true);
                                        } else {
                                            floatingWindow.onStart();
                                            floatingWindow.onShow();
                                            floatingWindow.showFloatingRecord();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // On denied permission only a toast is shown and the window
                                // resumes. Recording is neither started nor stopped.
                                ToastUtils.showToast(context, context.getResources()
                                        .getString(R.string.fw_permission_deny_text), Toast.LENGTH_SHORT);
                                floatingWindow.onResume();
                            }
                        }

                    });

                }

                @Override
                public void onThirdImageClick() {
                }

                @Override
                public void onForthImageClick() {
                    // Installs the exit dialog's listener before showing it.
                    floatingWindow.setExitListener(new ExitAlertView.ExitListener() {
                        @Override
                        public void onCancel() {
                            FloatingViewComponent floatingView = (FloatingViewComponent) ComponentManager.getInstance().getComponent(context, "floating");
                            // A floating view at x == 0 resumes the window, and any other position
                            // pauses it.
                            if (floatingView.getLayoutParams().x == 0) {
                                floatingWindow.onResume();
                            } else {
                                floatingWindow.onPause();
                            }
                            floatingWindow.hideExitAlert();
                        }

                        @Override
                        public void onExit() {
                            // Hides the overlay, shuts the service down, sends the user to the
                            // home screen, and 500 ms later kills pkg's background processes.
                            // Errors from the kill are swallowed.
                            floatingWindow.hideAllWindows();
                            GameGuardService.shutdown();

                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addCategory(Intent.CATEGORY_HOME);
                            context.startActivity(i);

                            // new Handler() binds to the Looper of the thread running onExit, so
                            // the delayed kill runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                        manager.killBackgroundProcesses(pkg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    });
                    floatingWindow.showExitAlert();
                    floatingWindow.onStart();
                }

                @Override
                public void onTopLeftArrowClick() {
                    floatingWindow.onStop();
                }

                @Override
                public void onTopRightArrowClick() {
                    floatingWindow.onDestroy();
                }

                @Override
                public void onTopViewClick() {
                    floatingWindow.onStart();
                    floatingWindow.onShow();
                }
            });
            // Both callbacks act only when AppPrefs holds a non-empty merge video id, and both
            // clear that id afterwards so it is handled once.
            floatingWindow.setShareCallback(new FloatingWindowPresenter.ShareCallback() {
                @Override
                public void onShared(String duration, String videoSize, String path) {
                    String mergeId = AppPrefs.getMergeVideoId();
                    if (!"".equalsIgnoreCase(mergeId)) {
                        MergeVideoEntity entity = RecorderRepository.getInstance().findById(mergeId);
                        entity.setLocked(0);
                        // duration must be a decimal string, or Long.valueOf throws
                        // NumberFormatException and the entity is not updated.
                        entity.setDuration(Long.valueOf(duration).longValue());
                        entity.setVideoSize(videoSize);
                        entity.setPath(path);
                        RecorderRepository.getInstance().update(entity);
                        // The entity is reported only after it has been saved unlocked with its
                        // new duration, size and path.
                        reportMergeVideo(entity);
                        AppPrefs.clearMergeVideoId();
                    }

                }

                @Override
                public void onShareCancelled() {
                    String mergeId = AppPrefs.getMergeVideoId();
                    if (!"".equalsIgnoreCase(mergeId)) {
                        // A cancelled share marks the entity locked and then removes it from the
                        // repository.
                        MergeVideoEntity entity = RecorderRepository.getInstance().findById(mergeId);
                        entity.setLocked(1);
                        RecorderRepository.getInstance().remove(entity);
                        AppPrefs.clearMergeVideoId();
                    }
                }
            });

            // Only advanced mode gives the window supply groups, infos and the marker listener.
            if (isAdvancedMode()) {
                floatingWindow.prepareStrategy();
                floatingWindow.onShareCancelled();
                floatingWindow.setSupplyGroups(currentGroups);
                floatingWindow.setSupplyInfos(currentInfos);

                floatingWindow.setMakerSettingListener(new MakerSettingView.MakerSettingListener() {
                    @Override
                    public void onMarkerSelected(int index) {

                        // With no groups, every index is ignored, including the flight route slot.
                        if (currentGroups == null || currentGroups.size() == 0) {
                            return;
                        }

                        // The index just past the last group toggles the flight route pseudo id,
                        // and higher indices are ignored. Example: with 3 groups, index 3 toggles
                        // it and index 4 does nothing.
                        if (index >= currentGroups.size()) {
                            if (index == currentGroups.size()) {
                                if (checkedIds.indexOf("FLIGHT_ROUTE_ID") < 0) {
                                    checkedIds.add("FLIGHT_ROUTE_ID");
                                } else {
                                    // Iterator removal drops every copy of the id, so duplicates
                                    // added by switchPkg are cleared in one toggle.
                                    for (Iterator<String> it = checkedIds.iterator(); it.hasNext(); ) {
                                        String item = it.next();
                                        if (item.equals("FLIGHT_ROUTE_ID")) {
                                            it.remove();
                                        }
                                    }
                                }
                                if (floatingWindow instanceof SupplyWindow) {
                                    ((SupplyWindow) floatingWindow).onFlightRouteToggled();
                                }
                            }

                            return;
                        }

                        // A real group whose id is the flight route id toggles the same way. Like
                        // the slot above, it does not requery infos.
                        if (currentGroups.get(index).id.equals("FLIGHT_ROUTE_ID")) {
                            if (checkedIds.indexOf(currentGroups.get(index).id) < 0) {
                                checkedIds.add(currentGroups.get(index).id);
                            } else {
                                for (Iterator<String> it = checkedIds.iterator(); it.hasNext(); ) {
                                    String item = it.next();
                                    if (item.equals(currentGroups.get(index).id)) {
                                        it.remove();
                                    }
                                }
                            }
                            if (floatingWindow instanceof SupplyWindow) {
                                ((SupplyWindow) floatingWindow).onFlightRouteToggled();
                            }
                            return;
                        }

                        // Locked groups cannot be toggled. Clicking one opens sharing instead.
                        if (currentGroups.get(index).locked == 1) {
                            floatingWindow.openShare();
                        } else {
                            if (checkedIds.indexOf(currentGroups.get(index).id) < 0) {
                                checkedIds.add(currentGroups.get(index).id);
                            } else {
                                for (Iterator<String> it = checkedIds.iterator(); it.hasNext(); ) {
                                    String item = it.next();
                                    if (item.equals(currentGroups.get(index).id)) {
                                        it.remove();
                                    }
                                }
                            }

                            // Only regular group toggles rebuild the infos from the new selection
                            // and push them to the window.
                            List<SupplyInfoEntity> tmpSupplyInfos = queryInfos(checkedIds);
                            floatingWindow.setSupplyInfos(tmpSupplyInfos);
                        }

                    }

                    @Override
                    public void onHideAllChanged(boolean state) {
                        if (state) {
                            floatingWindow.hideMarker();
                        } else {
                            floatingWindow.showMarker();
                        }
                    }

                });
            }

        }
    }

    /**
     * Idempotent: only the first call after a state change hides the windows. Later calls see 10
     * and do nothing.
     */
    @Override
    public void reset() {
        if (state.get() != 10) {
            state.set(10);
            hideWindow();
        }
    }

    /**
     * Resets the detection engine and sets state to 1. The window work is posted, so it runs after
     * this method returns.
     */
    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.resetEngine();
        }
        state.set(1);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The keep-alive flag is cleared before the window is recreated, so this path runs
                // once per setting of the flag.
                if (floatingWindow != null
                        && AppPrefs.getKeepAliveFlag("key_show_speed_result", false)) {
                    AppPrefs.setKeepAliveFlag("key_show_speed_result", false);
                    floatingWindow.onCreate();
                    FloatingWindowPresenter.init(context);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A reset within the 4000 ms delay cancels showing anything.
                            if (state.get() == 10) {
                                return;
                            }
                            String pn = facade.getCurrentPackage();
                            // The strategy animation is shown at most once per package: only with
                            // no pending mode, in advanced mode, while pkg is the foreground
                            // package, before the per-package preference is set, and only if the
                            // facade is not ready. If the facade is ready, nothing is shown.
                            if (pendingMode == -1 && isAdvancedMode() && pkg.equals(pn) && !PreferenceUtils.getBoolean(context, "has_show_strategy_anim" + pkg)) {
                                if (!ScreenCaptureFacade.getInstance().isReady()) {
                                    floatingWindow.showStrategy();
                                    PreferenceUtils.saveBoolean(context, "has_show_strategy_anim" + pkg, true);
                                }
                            } else {
                                floatingWindow.onShow();
                            }
                        }
                    }, 4000);

                } else {
                    if (floatingWindow != null) {
                        floatingWindow.setFloatingRecordText("");
                        floatingWindow.hideMarkers();
                        floatingWindow.onShow();
                    }
                }
            }
        });
        // Only index, offset and page go back to -1. savedSlot keeps its value.
        savedIndex = savedOffset = savedPage = -1;

    }

    /**
     * Takes effect only from the reset state 10, moving it to 2 and showing the window again with
     * markers hidden.
     */
    @Override
    public void stop() {
        if (state.get() == 10) {
            state.set(2);

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatingWindow != null) {
                            floatingWindow.hideMarkers();
                            floatingWindow.onShow();
                        }
                    }
                });
            }
        }
    }

    protected void hideWindow() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (floatingWindow != null) {
                        floatingWindow.hideAllWindows();
                    }
                }
            });
        }

    }

    /**
     * Overridable query keyed by currentPkg. Subclasses can change where groups come from.
     */
    protected List<SupplyGroupEntity> queryGroups() {
        return BigfootDataClient.getInstance().loadGroupsByPackagePrefix(currentPkg);
    }

    protected int savedIndex = -1;
    protected int savedOffset = -1;
    protected int savedPage = -1;
    protected int savedSlot = -1;
    /**
     * Volatile because the delayed onResume check reads it on the handler's thread. -1 is the
     * value that check accepts.
     */
    protected volatile int pendingMode = -1;

    protected List<SupplyInfoEntity> queryInfos(List<String> ids) {
        return BigfootDataClient.getInstance().loadSupplyInfosByIds(ids);
    }

    /**
     * Returns the callback field. inspect here returns null and does not set it.
     */
    @Override
    public InspectResult lastResult() {
        return callback;
    }

    @Override
    public InspectResult inspect(long capture, Bitmap bitmap) {

        return null;
    }

    public String getPkg() {
        return pkg;
    }

    /**
     * The comparison ignores case, and newPkg must not be null since equalsIgnoreCase is called on
     * it. A package with no groups gets an empty list, so window updates still run with no groups.
     */
    public void switchPkg(String newPkg) {

        if (!newPkg.equalsIgnoreCase(currentPkg)) {
            currentPkg = newPkg;
            currentGroups = groupsByPkg.get(currentPkg);
            if (currentGroups == null) {
                currentGroups = new ArrayList<>();
            }

            checkedIds.clear();
            String ids = PreferenceUtils.getString(context, "fw_check_id" + newPkg, null);

            // With no stored selection: if the window is visible, every group is checked, locked
            // ones included. Otherwise only groups whose locked is not 1 are. In both cases the
            // flight route id is added.
            if (ids == null) {
                for (SupplyGroupEntity g : currentGroups) {
                    //if  watching window is visible, check all
                    if (floatingWindow != null && floatingWindow.isVisible()) {
                        checkedIds.add(g.getId());
                        continue;
                    }

                    //locked group is not checked default
                    if (g.locked == 1) {
                        continue;
                    }
                    checkedIds.add(g.getId());
                }

                //add flight route always
                checkedIds.add("FLIGHT_ROUTE_ID");
            } else if (!"".equals(ids)) {
                // With a stored list, each group whose id appears is checked. For each group that
                // is not in the list, the flight route id is added when the string contains it, so
                // it can appear several times. With no groups, nothing is added.
                for (SupplyGroupEntity g : currentGroups) {
                    if ((ids + ",").contains("," + g.getId() + ",")) {
                        checkedIds.add(g.getId());
                    } else if (ids.contains("FLIGHT_ROUTE_ID")) {
                        checkedIds.add("FLIGHT_ROUTE_ID");
                    }
                }
            }

            // Infos are recomputed before the post so the runnable pushes a matching pair of
            // groups and infos.
            currentInfos = queryInfos(checkedIds);

            if (floatingWindow != null) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatingWindow != null) {
                            floatingWindow.setSupplyGroups(currentGroups);
                            floatingWindow.setSupplyInfos(currentInfos);

                            // A SupplyWindow's visibility follows whether the flight route id is
                            // selected.
                            if (floatingWindow instanceof SupplyWindow) {
                                if (checkedIds.contains("FLIGHT_ROUTE_ID")) {
                                    ((SupplyWindow) floatingWindow).setVisible(true);
                                } else {
                                    ((SupplyWindow) floatingWindow).setVisible(false);
                                }
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Defaults to false. Returning true makes init look groups up under a null package.
     */
    public boolean isSupplyMode() {
        return false;
    }

    /**
     * Only sets state to 100. Windows, observers and pending posts are left as they are.
     */
    @Override
    public void release() {
        state.set(100);
    }

    // scales a value against a 1440 px reference
    protected float toDensityRatio(boolean landscape, int base) {
        if (landscape) {
            return base / 1440.0F;
        } else {
            return base / 1440.0F;
        }
    }

    /**
     * Same formula as toDensityRatio: base 2880 gives 2.0 in either orientation.
     */
    protected float toDensityRatioAlt(boolean landscape, int base) {
        if (landscape) {
            return base / 1440.0F;
        } else {
            return base / 1440.0F;
        }
    }

    /**
     * Decides whether the constructor loads supply data and preloads images, and whether the
     * window gets groups, infos and marker handling.
     */
    public abstract boolean isAdvancedMode();

    /**
     * Starts the permission flow for recording. alwaysOn is set true here and reset to false in
     * the recording callback. The steps are "retry", then "record" only when audio recording is
     * enabled in AppPrefs, then "write" and "capture".
     */
    void requestPermission(PermissionFlowConfig.ResultCallback callback) {

        WindowProvider.getActiveWindow().alwaysOn = true;
        PermissionFlow.getInstance();
        // The facade's projection intent is handed to the permission manager before the flow
        // starts.
        PermissionManager.getInstance().pendingIntent = facade.projectionIntent;
        PermissionFlowConfig.Builder configBuilder = new PermissionFlowConfig.Builder(this.context);
        configBuilder.addItem("retry");
        boolean recordSound = AppPrefs.getKeepAliveFlag("key_recorder_audio_state", false);
        if (recordSound)
            configBuilder.addItem("record", 2);
        configBuilder.addItem("write", 2);
        configBuilder.addItem("capture", 2);
        configBuilder.setDoneCallback(callback);
        // The granted capture intent is forwarded to RecorderScreenService as the "capture_intent"
        // extra of a "permission_capture_done" intent.
        configBuilder.setIntentCallback(new PermissionFlowConfig.IntentCallback() {
            @Override
            public void onIntent(Intent intent) {
                String pkg = BaseApplication.getInstance().getPackageName();
                ComponentName componentName = new ComponentName(pkg, "com.oz.screencapture.RecorderScreenService");
                Intent i = new Intent("permission_capture_done");
                i.setComponent(componentName);
                i.putExtra("capture_intent", intent);
                BaseApplication.getInstance().startService(i);
            }
        });
        PermissionFlowConfig config = configBuilder.build();

        PermissionFlow.startFlow(null, config);
    }

    /**
     * Pushes a notification with the device token, the entity's package and its kill count as a
     * string. All three callbacks are empty, so the outcome does not affect the caller. A null
     * entity is skipped.
     */
    public void reportMergeVideo(MergeVideoEntity entity) {
        if (entity != null) {
            GameMeApi.pushKillNotification(FirebaseInstanceId.getInstance().getToken(), entity.getPkg(),
                    String.valueOf(entity.getKills()),
                    new ApiCallbacks.Callback<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onError(GameMeApiException e) {

                        }
                    });
        }
    }

    /**
     * Collects the constructor's inputs. context is required by the constructor, while handler,
     * pkg and delegate stay null unless set. Without a handler, the floating window is never
     * created.
     */
    public static abstract class BaseInspectorBuilder {
        public Context context;
        public Handler handler;
        public String pkg;
        public DetectionStrategy delegate;

        public BaseInspectorBuilder(Context context) {
            this.context = context;
        }

        public BaseInspectorBuilder setDelegate(DetectionStrategy delegate) {
            this.delegate = delegate;
            return this;
        }

        public BaseInspectorBuilder setPkg(String newPkg) {
            this.pkg = newPkg;
            return this;
        }

        public BaseInspectorBuilder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Subclasses return their concrete inspector, built from this builder's fields.
         */
        public abstract BaseInspector build();
    }
}
