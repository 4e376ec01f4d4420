/*
 * Keeps one AutoRecorderPreviewView at a time and attaches it as an overlay through windowManager.
 * show() creates and inflates a fresh view, and setVideoPath, setKillNum, showPreview and
 * showHighlights call it lazily when preview is null. previewAdded records whether the current
 * view is attached, so addView runs once per view. refresh() detaches the view, clears the
 * reference and resets the flag, so the next call builds a new view. The dismiss methods fade the
 * card out sideways and only set it GONE, leaving it attached.
 */
package material.com.floating_window.component.autorecord_preview_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.util.AnimationUtils;

public class AutoRecorderPreviewWindow extends BaseComponent {

    /**
     * Null until show() runs and again after refresh().
     */
    public AutoRecorderPreviewView preview;

    /**
     * True only after windowManager.addView has succeeded for the current preview.
     */
    private boolean previewAdded = false;

    public AutoRecorderPreviewWindow(Context context) {
        super(context);
    }

    @Override
    public void createView() {

    }

    @Override
    public void show() {
        // Replaces preview with a new view on each call; the methods below call this only when
        // preview is null.
        preview = new AutoRecorderPreviewView(context);
        preview.inflateLayout();
        super.show();
    }

    @Override
    public void destroyView() {
        // Skipped when there is no view or it is already GONE, so repeated dismissals do not
        // restart the fade.
        if (preview != null && preview.getVisibility() != View.GONE) {
            // Playback stops, and the view stays disabled for the 150 ms fade until the end
            // callback re-enables it.
            preview.pause();
            preview.setEnabled(false);
            // Captured so the end callback can compare it with the current preview.
            final AutoRecorderPreviewView fading = preview;
            try {
                AnimationUtils.fadeOutToX(preview, preview.getAutoViewWidth(), 150, new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void animateEnd() {
                        // refresh() may have cleared or replaced preview while the fade was running.
                        if (preview != fading) {
                            return;
                        }
                        preview.setEnabled(true);
                        preview.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh() {
        // Reset before removal, so the next show attaches again even if removal throws.
        previewAdded = false;
        if (preview != null) {
            try {
                // removeViewImmediate detaches synchronously; any exception, for example for a
                // view that was never attached, is printed and ignored.
                windowManager.removeViewImmediate(preview);
            } catch (Exception e) {
                e.printStackTrace();
            }
            preview = null;
        }
    }

    /**
     * Creates the view if needed, so a path set before the first showPreview is kept.
     */
    public void setVideoPath(String path) {
        if (preview == null) {
            show();
        }
        preview.setData(path);
    }

    public void setKillNum(int killNum) {
        if (preview == null) {
            show();
        }
        preview.setKillNum(killNum);
    }

    /**
     * An empty or null path selects the no-video state; a non-empty one plays the clip stored by
     * setVideoPath, not this argument.
     */
    public void showPreview(String path) {
        if (preview == null) {
            show();
        }
        if (!previewAdded) {
            try {
                // If attaching fails, the method returns before any visibility or animation change
                // and previewAdded stays false, so the next call tries again.
                windowManager.addView(preview, preview.getLayoutParams());
                previewAdded = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        preview.setVisibility(View.VISIBLE);
        // Made transparent and offset by its own width along X, so fadeInFromX brings it in from
        // that offset over 200 ms.
        preview.setAlpha(0);
        AnimationUtils.translateX(preview, preview.getAutoViewWidth());
        AnimationUtils.fadeInFromX(preview, 200, null);
        setShown(true);

        if (TextUtils.isEmpty(path)) {
            preview.hideVideo();
        } else {
            preview.showVideo();
        }
    }

    /**
     * Uses the same attach and slide-in sequence as showPreview and ends in the caption-only
     * state.
     */
    public void showHighlights() {
        if (preview == null) {
            show();
        }
        if (!previewAdded) {
            try {
                windowManager.addView(preview, preview.getLayoutParams());
                previewAdded = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        preview.setVisibility(View.VISIBLE);
        preview.setAlpha(0);
        AnimationUtils.translateX(preview, preview.getAutoViewWidth());
        AnimationUtils.fadeInFromX(preview, 200, null);
        setShown(true);
        preview.showHighlightOnly();
    }

    /**
     * Uses the same guarded 150 ms sideways fade as destroyView.
     */
    public void dismissAnimated(String adCode) {
        if (preview != null && preview.getVisibility() != View.GONE) {
            preview.pause();
            preview.setEnabled(false);
            final AutoRecorderPreviewView fading = preview;
            try {
                AnimationUtils.fadeOutToX(preview, preview.getAutoViewWidth(), 150, new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void animateEnd() {
                        if (preview != fading) {
                            return;
                        }
                        preview.setEnabled(true);
                        preview.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requires preview to exist. The listener is stored on the current view only, so a view
     * created after refresh() has none until this is called again.
     */
    public void setPreviewListener(AutoRecorderPreviewView.PreviewListener presenter) {
        preview.setAutoRecorderPreviewListener(presenter);
    }

}
