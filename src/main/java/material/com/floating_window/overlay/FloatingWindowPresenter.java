/*
 * Drives the overlay windows drawn over a running game: a floating ball, a top menu, a crosshair,
 * map markers and their settings panel, a strategy panel, capture results, a full-screen image
 * viewer, an auto-record preview, an exit alert and a recording timer. Each window is fetched by
 * string key from the ComponentManager singleton and driven through its show, createView,
 * destroyView and refresh calls. The presenter itself keeps only small state: preference flags
 * read once at construction, the size and duration of the last recording, the share callback, and
 * the callbacks handed to the video and recorder activities. Captures and recordings pass from a
 * result window to a share or playback screen after a short Handler delay, and the share callback
 * receives the recorder's outcome. hideAllWindows and releaseAllWindows walk every window in one
 * fixed order.
 */
package material.com.floating_window.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.util.ScreenRecordUtils;
import com.oz.config.AppPrefs;
import com.oz.launcher_float_window.manager.GameFloatManager;
import com.oz.libscreenlocation.model.Bounds;
import com.oz.report.ReportFacade;

import java.io.File;
import java.util.List;
import java.util.Map;

import material.com.base.share.ShareUtils;
import material.com.base.util.AppInfo;
import material.com.base.util.ToastUtils;
import material.com.floating_window.R;
import material.com.floating_window.activity.AutoRecorderVideoActivity;
import material.com.floating_window.activity.ShareActivity;
import material.com.floating_window.activity.VideoActivity;
import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.ToastView;
import material.com.floating_window.component.autorecord_preview_view.AutoRecorderPreviewView;
import material.com.floating_window.component.autorecord_preview_view.AutoRecorderPreviewWindow;
import material.com.floating_window.component.strategy.StrategyComponent;
import material.com.floating_window.component.capture_result_view.CaptureResultView;
import material.com.floating_window.component.capture_result_view.CaptureResultWindow;
import material.com.floating_window.component.exit_view.ExitAlertComponent;
import material.com.floating_window.component.exit_view.ExitAlertView;
import material.com.floating_window.component.floating_record_view.FloatingRecordView;
import material.com.floating_window.component.floating_record_view.RecordComponent;
import material.com.floating_window.component.floating_view.FloatingViewComponent;
import material.com.floating_window.component.fullscreen_image_view.FullScreenImageView;
import material.com.floating_window.component.fullscreen_image_view.FullScreenWindow;
import material.com.floating_window.component.marker.MarkerWindow;
import material.com.floating_window.component.marker_setting.MakerSettingController;
import material.com.floating_window.component.marker_setting.MakerSettingView;
import material.com.floating_window.component.setting_view.SettingComponent;
import material.com.floating_window.component.top_setting_view.TopSettingController;
import material.com.floating_window.component.top_setting_view.TopSettingView;
import material.com.floating_window.util.ComponentFactory;
import material.com.floating_window.util.PreferenceUtils;

/**
 * Base presenter for the floating overlay. Subclasses must supply getWindowTag(). The lifecycle
 * hooks drive the floating ball (onShow shows it, onHide and onCreate hide it, onRefresh removes
 * it), the crosshair while its setting is on (onShow shows it, onHide and onDismiss hide it) and
 * the top menu (onResume and onPause show it, onStart hides it, onStop removes it); a tap
 * on the ball hides it and opens the menu. The other hooks are empty defaults to override. Every
 * component is looked up from ComponentManager by a string key on each call, so the same key must
 * map to the type cast here or a ClassCastException is thrown.
 */
public abstract class FloatingWindowPresenter {
    public interface WindowListener {
    }

    /**
     * Receives the end of the recorder flow: onShareCancelled when the recorder screen is
     * dismissed, and onShared after a save, with duration as the metadata string held in duration,
     * fileSize as a byte count in decimal, and the saved path, which may be empty.
     */
    public interface ShareCallback {
        void onShareCancelled();

        void onShared(String duration, String fileSize, String path);
    }

    private static boolean initialized = false;
    /**
     * Static, so it is shared by every instance; each construction and each crosshair change in
     * the settings panel rebuilds it and writes it to AppPrefs, so the last writer wins.
     */
    private static String crosshairSkinKey = "";
    private Activity activity;
    private ShareCallback shareCallback;
    protected WindowManager windowManager;
    Context context;
    /**
     * These flags and the map index are read from preferences once in the constructor and are not
     * set again anywhere in this class.
     */
    private int craftMapIndex;
    private boolean showResource = false;
    private boolean showRadar = true;
    private boolean showNotification = true;
    private boolean recordAudio = true;
    protected String packageName = "";
    private boolean visible = false;
    public boolean alwaysOn = false;
    public boolean pending = false;
    /**
     * Size of the last recording file in bytes, as a decimal string; it resets to "0" when there
     * is no file.
     */
    private String fileSize = "0";
    /**
     * Duration string read from the file's metadata, which MediaMetadataRetriever reports in
     * milliseconds; it stays "0" until loadRecordFile reads a file, and it becomes null if the
     * file has no duration entry.
     */
    private String duration = "0";
    /**
     * Set only by setRecordSeconds; loadRecordFile uses it to choose between clearing, previewing
     * and opening the recorder, and bindAutoRecordPreview passes it to setKillNum.
     */
    private int durationSeconds = 0;

    public static void init(Context context) {
    }

    /**
     * Reads the four flags and the map index with their defaults (resource off; radar,
     * notification and audio on; index 0). It then rebuilds the shared skin key and stores it in
     * AppPrefs, so the crosshair starts with the current saved look.
     */
    public FloatingWindowPresenter(Context c, String packageName) {
        this.context = c;
        this.packageName = packageName;
        this.windowManager = ComponentFactory.createWindowManager(c);
        this.showResource = PreferenceUtils.getBooleanWithDefault(c, "fw_show_resource", false);
        this.showRadar = PreferenceUtils.getBooleanWithDefault(c, "fw_show_radar", true);
        this.showNotification = PreferenceUtils.getBooleanWithDefault(c, "fw_show_notification", true);
        this.recordAudio = PreferenceUtils.getBooleanWithDefault(c, "fw_record_audio", true);
        this.craftMapIndex = PreferenceUtils.getInt(c, "craft_map_index", 0);
        crosshairSkinKey = buildCrosshairSkinKey();

        AppPrefs.setCrosshairSkinPath(crosshairSkinKey);
    }

    /**
     * The crosshair's skin key from the saved skin, colour and size.
     */
    private static String buildCrosshairSkinKey() {
        // Unset crosshair values (0) fall back to the configured defaults
        if (SettingComponent.isEnabled()) {
            // The key joins skin, colour and size with underscores: with skin 2, colour 0 and size
            // 3, and a configured colour of 5, it reads fw_crosshair_skin_2_5_3. It is empty when
            // the crosshair is not shown. The two branches differ only in the argument passed to
            // isCrosshairShown, which depends on whether the settings component is enabled.
            return AppPrefs.isCrosshairShown(true) ? "fw_crosshair_skin_" + (AppPrefs.getCrosshairSkin() == 0 ? CrossHairManager.getStyleConfig() : AppPrefs.getCrosshairSkin()) + "_" + (AppPrefs.getCrosshairColor() == 0 ? CrossHairManager.getColorConfig() : AppPrefs.getCrosshairColor()) + "_" + (AppPrefs.getCrosshairSize() == 0 ? CrossHairManager.getSizeConfig() : AppPrefs.getCrosshairSize()) : "";
        } else {
            return AppPrefs.isCrosshairShown(false) ? "fw_crosshair_skin_" + (AppPrefs.getCrosshairSkin() == 0 ? CrossHairManager.getStyleConfig() : AppPrefs.getCrosshairSkin()) + "_" + (AppPrefs.getCrosshairColor() == 0 ? CrossHairManager.getColorConfig() : AppPrefs.getCrosshairColor()) + "_" + (AppPrefs.getCrosshairSize() == 0 ? CrossHairManager.getSizeConfig() : AppPrefs.getCrosshairSize()) : "";
        }
    }

    /**
     * The click listener is attached only when the ball's view is still null, right after show()
     * builds it; later calls only recreate the view, so the handler is set once. The crosshair is
     * shown after the ball on every call.
     */
    public void onShow() {
        FloatingViewComponent ball = (FloatingViewComponent) ComponentManager.getInstance().getComponent(this.context, "floating");
        if (ball.view == null) {
            ball.show();
            ball.view.setListener(this::onBallClick);
        }
        ball.createView();
        CrossHairManager.getSkinName(); // a changed skin key drops the crosshair built with the old one
        CrossHairManager.getInstance(this.context).showCrossHair();
    }

    /**
     * The ball's view is destroyed first and the top menu is shown afterwards, so the ball is gone
     * before the menu appears.
     */
    private void onBallClick() {
        this.onCreate();
        this.onResume();
    }

    public void onHide() {
        ComponentManager.getInstance().getComponent(this.context, "floating").destroyView();
        CrossHairManager.getInstance(this.context).hideCrossHair();
    }

    public void onCreate() {
        ComponentManager.getInstance().getComponent(this.context, "floating").destroyView();
    }

    /**
     * show() runs only while the menu has no view; createView runs on every call, so repeated
     * calls reuse the same controller.
     */
    public void onResume() {
        TopSettingController topSetting = (TopSettingController) ComponentManager.getInstance().getComponent(this.context, "top_setting");
        if (topSetting.topSettingView == null) {
            topSetting.show();
        }
        topSetting.createView();
    }

    public void onPause() {
        this.onResume();
    }

    public void onStart() {
        ComponentManager.getInstance().getComponent(this.context, "top_setting").destroyView();
    }

    public void onStop() {
        ComponentManager.getInstance().getComponent(this.context, "top_setting").refresh();
    }

    public void onRefresh() {
        ComponentManager.getInstance().getComponent(this.context, "floating").refresh();
    }

    public void onDestroy() {
    }

    public void onDismiss() {
        CrossHairManager.getInstance(this.context).hideCrossHair();
    }

    /**
     * Returns false in this class; a subclass may override it.
     */
    public boolean canDismiss() {
        return false;
    }

    public void onHideAnimation() {
    }

    public abstract String getWindowTag();

    public String getGamePackageName() {
        return this.packageName;
    }

    /**
     * Reopens the marker window and then its settings panel, calling show() on each.
     */
    public void onShareCancelled() {
        ComponentManager.getInstance().getComponent(this.context, "marker").show();
        ComponentManager.getInstance().getComponent(this.context, "marker_setting").show();
    }

    public void onSettingChanged(int setting) {
    }

    public void onCraftChanged(int index, int x, int y) {
    }

    public void onRecordStart() {
    }

    public void onRecordStop() {
    }

    public void onPreviewShow() {
    }

    public void onPreviewHide() {
    }

    public void onPreviewRelease() {
    }

    /**
     * Places a marker through the marker window at the given point within bounds; extras, selected
     * and type are passed on unchanged.
     */
    public void showMarkerAt(Bounds bounds, float x, float y, Map<String, String> extras, boolean selected, int type) {
        ((MarkerWindow) ComponentManager.getInstance().getComponent(this.context, "marker")).showAt(bounds, x, y, extras, selected, type);
    }

    public void setMakerSettingListener(MakerSettingView.MakerSettingListener listener) {
        ((MakerSettingController) ComponentManager.getInstance().getComponent(this.context, "marker_setting")).setListener(listener);
    }

    /**
     * Groups go to the settings panel, while setSupplyInfos sends item data to the marker window;
     * both pass the list as given.
     */
    public void setSupplyGroups(List<SupplyGroupEntity> datas) {
        ((MakerSettingController) ComponentManager.getInstance().getComponent(this.context, "marker_setting")).setData(datas);
    }

    public void setSupplyInfos(List<SupplyInfoEntity> datas) {
        ((MarkerWindow) ComponentManager.getInstance().getComponent(this.context, "marker")).setData(datas);
    }

    public void showMarker() {
        ComponentManager.getInstance().getComponent(this.context, "marker").createView();
    }

    public void hideMarker() {
        ComponentManager.getInstance().getComponent(this.context, "marker").destroyView();
    }

    /**
     * The marker window is created first. When a flare is unlocked, a two-second toast is added
     * next, so it appears before the settings panel is created last. The has_show_flare_toast flag
     * is written as false each time the toast shows.
     */
    public void showMarkerSettings() {
        ComponentManager.getInstance().getComponent(this.context, "marker").createView();
        if (((MakerSettingController) ComponentManager.getInstance().getComponent(this.context, "marker_setting")).hasUnlockedFlare()) {
            SpannableStringBuilder sb = new SpannableStringBuilder(this.context.getString(R.string.fw_flare_toast));
            PreferenceUtils.saveBoolean(this.context, "has_show_flare_toast", false);
            this.showToast(sb);
        }
        ComponentManager.getInstance().getComponent(this.context, "marker_setting").createView();
    }

    /**
     * Shows the text in a floating toast for two seconds.
     */
    private void showToast(SpannableStringBuilder text) {
        final ToastView toast = new ToastView(this.context);
        toast.setText(text);
        try {
            // Removal is scheduled only after addView succeeds; if addView throws, the catch logs
            // it and nothing is posted. new Handler() binds to the calling thread's looper, so
            // this has to run on a thread that has one, such as the main thread.
            this.windowManager.addView(toast, toast.getLayoutParams());
            (new Handler()).postDelayed(() -> this.windowManager.removeViewImmediate(toast), 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings panel is destroyed before the marker window, the reverse of the order used in
     * showMarkerSettings.
     */
    public void hideMarkers() {
        ComponentManager.getInstance().getComponent(this.context, "marker_setting").destroyView();
        ComponentManager.getInstance().getComponent(this.context, "marker").destroyView();
    }

    public void releaseMarkers() {
        ComponentManager.getInstance().getComponent(this.context, "marker_setting").refresh();
        ComponentManager.getInstance().getComponent(this.context, "marker").refresh();
    }

    /**
     * The listener is set right after show(), and a click goes to onStrategyClick, which hides the
     * panel and then shows the ball and crosshair again.
     */
    public void prepareStrategy() {
        ComponentManager.getInstance().getComponent(this.context, "strategy").show();
        this.setStrategyClickListener(this::onStrategyClick);
    }

    private void onStrategyClick(View view) {
        this.hideStrategy();
        this.onShow();
    }

    public void showStrategy() {
        ComponentManager.getInstance().getComponent(this.context, "strategy").createView();
    }

    public void hideStrategy() {
        ComponentManager.getInstance().getComponent(this.context, "strategy").destroyView();
    }

    public void releaseStrategy() {
        ComponentManager.getInstance().getComponent(this.context, "strategy").refresh();
    }

    public void setStrategyClickListener(View.OnClickListener listener) {
        ((StrategyComponent) ComponentManager.getInstance().getComponent(this.context, "strategy")).setClickListener(listener);
    }

    public void startShareActivity() {
        Intent share = new Intent(this.context, ShareActivity.class);
        share.setAction("showShareView");
        share.putExtra("packageName", this.packageName);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the stored context,
        // which need not be an Activity; EXCLUDE_FROM_RECENTS keeps the share screen out of the
        // recents list.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The scale_in and scale_out animations are passed through ActivityOptionsCompat as the
        // enter and exit transitions.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this.context, R.anim.scale_in, R.anim.scale_out);
        ActivityCompat.startActivity(this.context, share, options.toBundle());
    }

    public void unlockMarkerGroups() {
        ((MakerSettingController) ComponentManager.getInstance().getComponent(this.context, "marker_setting")).unlockAll();
    }

    public void openShare() {
        this.startShareActivity();
    }

    public boolean isStrategyHidden() {
        return ((StrategyComponent) ComponentManager.getInstance().getComponent(this.context, "strategy")).isHidden();
    }

    public boolean isShowResource() {
        return this.showResource;
    }

    public void showCaptureView() {
        ComponentManager.getInstance().getComponent(this.context, "capture_result").show();
    }

    /**
     * Shows the capture window only if it is not shown yet, then fills it with the result and
     * path. The listener is replaced on each call and forwards every click type, together with
     * this path, to handleCaptureShare.
     */
    public void showCaptureResult(int captureResult, final String path) {
        CaptureResultWindow captureResultWindow = (CaptureResultWindow) ComponentManager.getInstance().getComponent(this.context, "capture_result");
        if (!captureResultWindow.isShown()) {
            this.showCaptureView();
        }

        captureResultWindow.showResult(captureResult, path);
        captureResultWindow.setListener(new CaptureResultView.CaptureListener() {
            @Override
            public void onCaptureClick(int clickType) {
                FloatingWindowPresenter.this.handleCaptureShare(clickType, path);

                switch (clickType) {
                    default:
                }
            }
        });
    }

    /**
     * Passes the flag to the window, then after four seconds closes the result only if its view
     * still exists and is attached, so a result the user already closed is left alone. After
     * closing, hide true also hides the ball and crosshair; false shows them.
     */
    public void autoHideCaptureResult(boolean hide) {
        final CaptureResultWindow captureResultWindow = (CaptureResultWindow) ComponentManager.getInstance().getComponent(this.context, "capture_result");
        captureResultWindow.show(hide);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureResultWindow.resultView != null && captureResultWindow.attached) {
                    FloatingWindowPresenter.this.hideCaptureResult();
                    if (hide) {
                        FloatingWindowPresenter.this.onHide();
                    } else {
                        FloatingWindowPresenter.this.onShow();
                    }

                }
            }
        }, 4000L);
    }

    public void hideCaptureResult() {
        ((CaptureResultWindow) ComponentManager.getInstance().getComponent(this.context, "capture_result")).destroyView();
    }

    /**
     * The window is dismissed at once, and the next screen opens 300 ms later on the calling
     * thread's looper. The surrounding try covers only the lookup, the dismiss and the scheduling;
     * the runnable runs later, outside it. Any type other than 10 or 11 does nothing after the
     * dismiss.
     */
    public void handleCaptureShare(final int captureType, final String path) {
        try {
            CaptureResultWindow captureResultWindow = (CaptureResultWindow) ComponentManager.getInstance().getComponent(this.context, "capture_result");
            captureResultWindow.dismiss(captureType, path);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 10 opens the recorded video, 11 the captured image
                    switch (captureType) {
                        case 10:
                            FloatingWindowPresenter.this.openVideoActivity(FloatingWindowPresenter.this.context, path, new VideoActivity.RecordListener() {
                                @Override
                                public void onVideoShared(boolean success, int code, String videoPath) {
                                    // An empty path means nothing was saved, so a toast reports
                                    // failure. Otherwise the file is announced through
                                    // ScreenRecordUtils before the share intent is built from it.
                                    if (!TextUtils.isEmpty(videoPath)) {
                                        ScreenRecordUtils.notifyVideoSaved(videoPath);
                                        File file = new File(videoPath);
                                        Intent intent = ShareUtils.buildShareIntent(FloatingWindowPresenter.this.context, file);
                                        ShareUtils.shareIntent(FloatingWindowPresenter.this.context, intent);
                                    } else {
                                        ToastUtils.showToast(FloatingWindowPresenter.this.context, "Shared failed.", 0);
                                    }

                                }

                                @Override
                                public void onVideoSaved(boolean success, int code, String videoPath) {
                                    // Only a non-empty path is announced; a save result with no
                                    // path is dropped without a message.
                                    if (!TextUtils.isEmpty(videoPath)) {
                                        ScreenRecordUtils.notifyVideoSaved(videoPath);
                                    }

                                }

                                @Override
                                public void onPlaybackEnded(boolean success, int code) {
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling playback brings the ball and crosshair back.
                                    FloatingWindowPresenter.this.onShow();
                                }
                            });
                            break;
                        case 11:
                            FloatingWindowPresenter.this.showFullScreenImage(path, new FullScreenImageView.Listener() {
                                @Override
                                public void onWhatsappShare() {
                                    // Each share button first checks that the target app is
                                    // installed; if not, it shows the app_not_install toast and
                                    // leaves the image open. When the app is installed, the
                                    // finally block closes the image whether the share succeeded
                                    // or threw.
                                    if (!AppInfo.isInstalled(FloatingWindowPresenter.this.context, "com.whatsapp")) {
                                        ToastUtils.showToast(FloatingWindowPresenter.this.context, FloatingWindowPresenter.this.context.getString(R.string.app_not_install), 0);
                                    } else {
                                        try {
                                            ShareUtils.shareToApp(FloatingWindowPresenter.this.context, "com.whatsapp", "com.whatsapp.ContactPicker", path, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            FloatingWindowPresenter.this.hideFullScreenImage();
                                        }

                                    }
                                }

                                @Override
                                public void onInstagramShare() {
                                    if (!AppInfo.isInstalled(FloatingWindowPresenter.this.context, "com.instagram.android")) {
                                        ToastUtils.showToast(FloatingWindowPresenter.this.context, FloatingWindowPresenter.this.context.getString(R.string.app_not_install), 0);
                                    } else {
                                        try {
                                            // Unlike the other two shares, only the package is
                                            // named here and no activity class is given.
                                            ShareUtils.shareToApp(FloatingWindowPresenter.this.context, "com.instagram.android", null, path, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            FloatingWindowPresenter.this.hideFullScreenImage();
                                        }

                                    }
                                }

                                @Override
                                public void onImageClick() {
                                    FloatingWindowPresenter.this.hideFullScreenImage();
                                }

                                @Override
                                public void onImageLoaded() {
                                    // loadImage runs before the window exists; the window is
                                    // created only when this callback reports that the image has
                                    // loaded.
                                    FloatingWindowPresenter.this.revealFullScreenImage();
                                }

                                @Override
                                public void onFacebookShare() {
                                    if (!AppInfo.isInstalled(FloatingWindowPresenter.this.context, "com.facebook.katana")) {
                                        ToastUtils.showToast(FloatingWindowPresenter.this.context, FloatingWindowPresenter.this.context.getString(R.string.app_not_install), 0);
                                    } else {
                                        try {
                                            ShareUtils.shareToApp(FloatingWindowPresenter.this.context, "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias", path, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            FloatingWindowPresenter.this.hideFullScreenImage();
                                        }

                                    }
                                }

                                @Override
                                public void onCloseClick() {
                                    FloatingWindowPresenter.this.hideFullScreenImage();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destroyCaptureResult() {
        ComponentManager.getInstance().getComponent(this.context, "capture_result").refresh();
    }

    public void loadRecordFile(Object recordObject) {
        // A null value fails instanceof anyway, so either test leads here: the size resets to "0",
        // and the preview is bound and shown with an empty path.
        if (recordObject == null || !(recordObject instanceof File)) {
            this.updateFileSize((File) null);
            this.bindAutoRecordPreview("");
            this.setAutoRecordPreviewPath("");
            return;
        }
        File file = (File) recordObject;
        // The size is recorded before the duration check, and it is cleared again if that check
        // fails.
        this.updateFileSize(file);
        String path = file.getAbsolutePath();
        // The gate uses durationSeconds set earlier through setRecordSeconds, not the file's own
        // metadata, so that call has to come first for a recording to be shown. At 0 or below,
        // everything is cleared.
        if (this.durationSeconds <= 0) {
            this.updateFileSize(null);
            this.bindAutoRecordPreview("");
            this.setAutoRecordPreviewPath("");
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only IllegalArgumentException is caught, in which case duration keeps its old value;
        // release runs in finally either way, and any failure there is logged.
        try {
            retriever.setDataSource(path);
            // 9 = METADATA_KEY_DURATION
            this.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            this.updateFileSize(file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For example, durationSeconds 2 binds the preview and shows it in place, while 5 binds it
        // and then dismisses it to open the recorder after the delay.
        if (this.durationSeconds <= 3) {
            this.bindAutoRecordPreview(path);
            this.setAutoRecordPreviewPath(path);
        } else {
            this.bindAutoRecordPreview(path);
            this.startAutoRecording(path);
        }

    }

    /**
     * File.length returns 0 for a missing file, so a deleted recording reports "0", the same as
     * null.
     */
    public void updateFileSize(File file) {
        if (file == null) {
            this.fileSize = "0";
        } else {
            this.fileSize = String.valueOf(file.length());
        }

    }

    public void setRecordSeconds(int seconds) {
        this.durationSeconds = seconds;
    }

    /**
     * Refreshes the preview component; bindAutoRecordPreview calls this when the window has no
     * preview yet.
     */
    public void showAutoRecordPreview(String path) {
        ComponentManager.getInstance().getComponent(this.context, "auto_record_preview").refresh();
    }

    /**
     * The component is refreshed first when the window has no preview. The path, durationSeconds
     * and a new listener are then set on every call, and the listener replaces the previous one. A
     * video tap opens the recorder for this path and a close tap hides the preview; each reports
     * its event name through ReportFacade.
     */
    public void bindAutoRecordPreview(final String path) {
        AutoRecorderPreviewWindow autoRecorderPreviewWindow = (AutoRecorderPreviewWindow) ComponentManager.getInstance().getComponent(this.context, "auto_record_preview");
        if (autoRecorderPreviewWindow.preview == null) {
            this.showAutoRecordPreview(path);
        }

        autoRecorderPreviewWindow.setVideoPath(path);
        autoRecorderPreviewWindow.setKillNum(this.durationSeconds);
        autoRecorderPreviewWindow.setPreviewListener(new AutoRecorderPreviewView.PreviewListener() {
            @Override
            public void onVideoClick() {
                FloatingWindowPresenter.this.startAutoRecording(path);
                ReportFacade.report("gameSmallOpenClick");
            }

            @Override
            public void onCloseClick() {
                FloatingWindowPresenter.this.hideAutoRecordPreview();
                ReportFacade.report("gameSmallEndClick");
            }
        });
    }

    /**
     * Hands the path to the window's showPreview; loadRecordFile passes an empty string when there
     * is nothing to show.
     */
    public void setAutoRecordPreviewPath(String path) {
        ((AutoRecorderPreviewWindow) ComponentManager.getInstance().getComponent(this.context, "auto_record_preview")).showPreview(path);
    }

    public void hideAutoRecordPreview() {
        ComponentManager.getInstance().getComponent(this.context, "auto_record_preview").destroyView();
    }

    /**
     * The preview is dismissed with its animation, and the recorder activity opens 300 ms later.
     * The callback built here keeps the attached activity, reports saves through shareCallback
     * with the stored duration and size, and on dismiss shows the ball, reports a cancel and asks
     * the preview for highlights.
     */
    public void startAutoRecording(final String path) {
        final AutoRecorderPreviewWindow previewWindow = (AutoRecorderPreviewWindow) ComponentManager.getInstance().getComponent(this.context, "auto_record_preview");

        try {
            previewWindow.dismissAnimated(path);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowPresenter.this.openAutoRecorder(FloatingWindowPresenter.this.context, path, new AutoRecorderVideoActivity.RecordCallback() {
                        @Override
                        public void onActivityAttached(Activity attachedActivity) {
                            FloatingWindowPresenter.this.activity = attachedActivity;
                        }

                        @Override
                        public void onSaveFinishedWithPath(boolean success, int code, String savedPath) {
                            // After the toast, an empty saved path still reaches shareCallback,
                            // which receives the empty path as it is.
                            if (TextUtils.isEmpty(savedPath)) {
                                ToastUtils.showToast(FloatingWindowPresenter.this.context, "Shared failed.", 0);
                            }

                            if (FloatingWindowPresenter.this.shareCallback != null) {
                                FloatingWindowPresenter.this.shareCallback.onShared(FloatingWindowPresenter.this.duration, FloatingWindowPresenter.this.fileSize, savedPath);
                            }

                        }

                        @Override
                        public void onSaveFinishedWithDuration(boolean success, int code, String savedPath, long time) {
                            // Here an empty or null duration or size is replaced by "0" before the
                            // call, so the receiver never gets null for either.
                            if (!TextUtils.isEmpty(savedPath)) {
                                ScreenRecordUtils.notifyVideoSaved(savedPath);
                            }

                            if (FloatingWindowPresenter.this.shareCallback != null) {
                                if (TextUtils.isEmpty(FloatingWindowPresenter.this.duration)) {
                                    FloatingWindowPresenter.this.duration = "0";
                                }
                                if (TextUtils.isEmpty(FloatingWindowPresenter.this.fileSize)) {
                                    FloatingWindowPresenter.this.fileSize = "0";
                                }
                                FloatingWindowPresenter.this.shareCallback.onShared(FloatingWindowPresenter.this.duration, FloatingWindowPresenter.this.fileSize, savedPath);
                            }

                        }

                        @Override
                        public void onSaveFinished(boolean success, int code) {
                        }

                        @Override
                        public void onDismiss() {
                            // The order is the ball and crosshair first, then the cancel notice,
                            // then the preview's highlights.
                            FloatingWindowPresenter.this.onShow();
                            if (FloatingWindowPresenter.this.shareCallback != null) {
                                FloatingWindowPresenter.this.shareCallback.onShareCancelled();
                            }

                            ((AutoRecorderPreviewWindow) ComponentManager.getInstance().getComponent(FloatingWindowPresenter.this.context, "auto_record_preview")).showHighlights();
                        }
                    });
                }
            }, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void releaseAutoRecordPreview() {
        this.hideAutoRecordPreviewRefresh();
    }

    public void hideAutoRecordPreviewRefresh() {
        ComponentManager.getInstance().getComponent(this.context, "auto_record_preview").refresh();
    }

    /**
     * Returns the callback stored by the latest openAutoRecorder call, or null before the first
     * one.
     */
    public AutoRecorderVideoActivity.RecordCallback getAutoRecorderCallback() {
        return this.autoRecorderCallback;
    }

    /**
     * The callback is stored before the activity starts, so getAutoRecorderCallback already
     * returns it when the launch begins; each call replaces the previous callback.
     */
    public void openAutoRecorder(Context c, String path, AutoRecorderVideoActivity.RecordCallback callback) {
        this.autoRecorderCallback = callback;
        AutoRecorderVideoActivity.start(c, path);
    }

    public void showFullScreenImage(String path, FullScreenImageView.Listener listener) {
        ((FullScreenWindow) ComponentManager.getInstance().getComponent(this.context, "fullscreen_image")).loadImage(path, listener);
    }

    public void revealFullScreenImage() {
        ComponentManager.getInstance().getComponent(this.context, "fullscreen_image").createView();
    }

    public void hideFullScreenImage() {
        ComponentManager.getInstance().getComponent(this.context, "fullscreen_image").destroyView();
    }

    public void releaseFullScreenImage() {
        ComponentManager.getInstance().getComponent(this.context, "fullscreen_image").refresh();
    }

    public void setExitListener(ExitAlertView.ExitListener listener) {
        ((ExitAlertComponent) ComponentManager.getInstance().getComponent(this.context, "exit")).setListener(listener);
    }

    public void showExitAlert() {
        ComponentManager.getInstance().getComponent(this.context, "exit").createView();
    }

    public void hideExitAlert() {
        ComponentManager.getInstance().getComponent(this.context, "exit").destroyView();
    }

    public void refreshExitAlert() {
        ComponentManager.getInstance().getComponent(this.context, "exit").refresh();
    }

    public void setRecordListener(FloatingRecordView.RecordListener recordListener) {
        ((RecordComponent) ComponentManager.getInstance().getComponent(this.context, "floating_record")).setListener(recordListener);
    }

    public void setFloatingRecordText(String text) {
        ((RecordComponent) ComponentManager.getInstance().getComponent(this.context, "floating_record")).updateTime(text);
    }

    /**
     * A plain flag with no other effect in this class; only setBusy changes it.
     */
    public boolean isBusy() {
        return this.busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void showFloatingRecord() {
        ((RecordComponent) ComponentManager.getInstance().getComponent(this.context, "floating_record")).createView();
    }

    public void hideFloatingRecord() {
        ((RecordComponent) ComponentManager.getInstance().getComponent(this.context, "floating_record")).destroyView();
    }

    public void releaseFloatingRecord() {
        ((RecordComponent) ComponentManager.getInstance().getComponent(this.context, "floating_record")).refresh();
    }

    /**
     * Listener for the playback screen; each openVideoActivity call replaces it, and
     * getVideoCallback reads it back.
     */
    VideoActivity.RecordListener videoCallback;

    public VideoActivity.RecordListener getVideoCallback() {
        return this.videoCallback;
    }

    /**
     * The listener is stored before the launch, the same order openAutoRecorder uses.
     */
    public void openVideoActivity(Context context, String path, VideoActivity.RecordListener videoCallback) {
        this.videoCallback = videoCallback;
        VideoActivity.launchWithPath(context, path);
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Delegates to the launcher's GameFloatManager obtained for the same context;
     * hideLauncherToast does the same for its toast.
     */
    public void hideLauncherGameView() {
        GameFloatManager.getInstance(this.context).hideGameView();
    }

    public void hideLauncherToast() {
        GameFloatManager.getInstance(this.context).hideToast();
    }

    /**
     * Hides each window in a fixed order: the ball (onCreate), the record timer, the markers, the
     * preview hook, strategy, the top menu (onStart), the capture result, the image, the exit
     * alert, the record-stop hook, the crosshair (onDismiss), the preview, and finally the
     * launcher's game view and toast. A subclass that overrides any of these hooks changes what
     * this sweep does.
     */
    public void hideAllWindows() {
        this.onCreate();
        this.hideFloatingRecord();
        this.hideMarkers();
        this.onPreviewHide();
        this.hideStrategy();
        this.onStart();
        this.hideCaptureResult();
        this.hideFullScreenImage();
        this.hideExitAlert();
        this.onRecordStop();
        this.onDismiss();
        this.hideAutoRecordPreview();
        this.hideLauncherGameView();
        this.hideLauncherToast();
    }

    /**
     * Refreshes each component in nearly the same order as hideAllWindows; it also calls the
     * onPreviewShow and onRecordStart hooks, which do nothing in this class.
     */
    public void releaseAllWindows() {
        this.onRefresh();
        this.releaseFloatingRecord();
        this.releaseMarkers();
        this.onPreviewRelease();
        this.releaseStrategy();
        this.onStop();
        this.destroyCaptureResult();
        this.releaseFullScreenImage();
        this.refreshExitAlert();
        this.onPreviewShow();
        this.onRecordStart();
        this.hideAutoRecordPreviewRefresh();
    }

    /**
     * Does nothing in this class; onListenerAttached calls it first, so a subclass override
     * receives the listener.
     */
    public void setListener(WindowListener listener) {
    }

    /**
     * The top menu's settings button: the menu closes and the crosshair settings panel opens.
     * Closing the panel brings the ball back.
     */
    public void onListenerAttached(WindowListener listener) {
        this.setListener(listener);
        // The top menu is destroyed before the panel's view is created.
        this.onStart();
        // settingView is read right after createView, so both listeners attach to whatever view
        // that call left in settingView.
        final SettingComponent setting = (SettingComponent) ComponentManager.getInstance().getComponent(this.context, "setting");
        setting.createView();
        // A colour or size picked in the panel goes into the crosshair over the game at once.
        setting.settingView.setCrosshairListener(() -> {
            // The shared key is rebuilt and written to AppPrefs before the crosshair is redrawn,
            // the same steps the constructor and onShow take.
            crosshairSkinKey = buildCrosshairSkinKey();
            AppPrefs.setCrosshairSkinPath(crosshairSkinKey);
            CrossHairManager.getSkinName();
            CrossHairManager.getInstance(this.context).showCrossHair();
        });
        setting.settingView.setOnCloseListener(v -> {
            // destroyView runs before onShow, so the panel is gone by the time the ball and
            // crosshair are drawn again.
            setting.destroyView();
            this.onShow();
        });
    }

    public void setTopSettingListener(TopSettingView.TopSettingListener listener) {
        ((TopSettingController) ComponentManager.getInstance().getComponent(this.context, "top_setting")).setListener(listener);
    }

    /**
     * Replaces any earlier callback; null turns off the share notices, since every use checks for
     * null first.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Set by openAutoRecorder and returned by getAutoRecorderCallback.
     */
    AutoRecorderVideoActivity.RecordCallback autoRecorderCallback;
    private boolean busy = false;
}
