/*
 * Detects a strategy target in each frame and places floating-window markers over it. inspect
 * skips detection while the strategy panel is visible, and reads the OCR label to tell the whole
 * view and the bg form apart. It posts a marker update only when those values change. When the
 * location is lost, it posts a window reset once and may schedule a one-time strategy animation 6
 * seconds later. Supply lookups go to BigfootDataClient, and instances come only from
 * StrategyBuilder.
 */
package com.oz.screencapture.inspect;

import android.content.Context;
import android.graphics.Bitmap;

import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.manager.BigfootDataClient;
import com.oz.config.AppPrefs;
import com.oz.libscreenlocation.ScreenLocator;
import com.oz.libscreenlocation.model.Bounds;
import com.oz.opencv.detector.rect.FortniteDetectRect;
import material.com.floating_window.overlay.FloatingWindowPresenter;
import material.com.floating_window.util.PreferenceUtils;

import java.util.List;

public class StrategyInspector extends BaseInspector<Object, Object, FortniteDetectRect> {
    private StrategyInspector(StrategyBuilder builder) {
        super(builder);
    }

    /**
     * nightMode picks the divisor, e.g. a width of 1900 gives 1.0 by day and 0.95 at night.
     * inspect passes loaded as nightMode and the converted right edge as the width.
     */
    @Override
    protected float toDensityRatio(boolean nightMode, int width) {
        if (nightMode) {
            return (float) width / (float) 2000;
        }
        return (float) width / (float) 1900;
    }

    /**
     * Same scheme with other divisors. inspect passes the converted bottom edge, e.g. 1830 gives
     * 1.0 by day.
     */
    @Override
    protected float toDensityRatioAlt(boolean nightMode, int width) {
        if (nightMode) {
            return (float) width / (float) 1999;
        }
        return (float) width / (float) 1830;
    }


    @Override
    public boolean isAdvancedMode() {
        return true;
    }

    @Override
    public InspectResult inspect(long startTime, final Bitmap bitmap) {
        state.set(2);
        InspectResult result = null;

        // While the strategy panel is not hidden, the frame is skipped and state is set back to 1
        // before the early return.
        if (floatingWindow != null && !floatingWindow.isStrategyHidden()) {
            state.set(1);

            return null;
        }

        if (delegate != null) {
            result = delegate.detect(startTime, bitmap);
            if (result != null && result.ocrText != null && result.location != null) {
                // tempIndex is 1 for a "whole" label and tempOffset is 1 for a "bg" label. bgType
                // = tempOffset - tempIndex, so "whole bg" gives 0, "whole" gives -1 and "bg" gives
                // 1.
                final int tempIndex = result.ocrText.label.contains("whole") ? 1 : 0;
                final int tempOffset = result.ocrText.label.contains("bg") ? 1 : 0;
                final int bgType = tempOffset - tempIndex;

                if (tempOffset != savedSlot) {
                    savedSlot = tempOffset;
                }

                // A marker update is posted only when the view kind or bgType changes, so frames
                // in a steady state post nothing.
                if (tempIndex != savedIndex || bgType != savedOffset) {
                    savedIndex = tempIndex;
                    savedOffset = bgType;
                    if (handler != null && floatingWindow != null) {

                        // result is assigned more than once, so it is not effectively final and
                        // the runnable needs this final copy.
                        final InspectResult snapshot = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // loaded is true only for resultType 1, and it then picks the
                                // density divisors below.
                                if (snapshot.resultType == 1) {
                                    loaded = true;
                                } else {
                                    loaded = false;
                                }

                                // When the locator is disabled, loaded is still updated but no
                                // marker is placed.
                                if (!ScreenLocator.getInstance().enabled) {
                                    return;
                                }
                                Bounds from = new Bounds(
                                        snapshot.location.left,
                                        snapshot.location.top,
                                        snapshot.location.width(),
                                        snapshot.location.height()
                                );

                                Bounds to = ScreenLocator.getInstance().convertBounds(from);
                                floatingWindow.showMarkerAt(to,
                                        toDensityRatio(loaded, to.getRight()),
                                        toDensityRatioAlt(loaded, to.getBottom()),
                                        imagePaths, loaded, snapshot.anchorRect.top);

                                // In the whole view, marker settings are shown if resources are
                                // visible and markers are hidden otherwise, and onCreate follows
                                // either way. Any other view hides the markers and calls onShow.
                                if (tempIndex == 1) {
                                    if (floatingWindow.isShowResource()) {
                                        floatingWindow.showMarkerSettings();
                                        floatingWindow.onCreate();
                                    } else {
                                        floatingWindow.hideMarkers();
                                        floatingWindow.onCreate();
                                    }
                                } else {
                                    floatingWindow.hideMarkers();
                                    floatingWindow.onShow();
                                }
                            }
                        });
                    }
                }
                callback = result;
            } else if (result != null && result.location == null) {
                if (handler != null) {
                    if (savedPage == -1) {
                        savedPage = 1;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing is done if the facade reports it is ready by the time
                                // the runnable runs.
                                if (facade.isReady()) {
                                    return;
                                }
                                if (floatingWindow != null) {
                                    floatingWindow.hideMarkers();
                                    floatingWindow.onShow();
                                }
                                // The speed-result flag is a one-shot. It is cleared before the
                                // window is recreated and the presenter is set up.
                                if (floatingWindow != null
                                        && AppPrefs.getKeepAliveFlag("key_show_speed_result", false)) {
                                    AppPrefs.setKeepAliveFlag("key_show_speed_result", false);
                                    floatingWindow.onCreate();
                                    FloatingWindowPresenter.init(context);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the inherited state has been set to 10 within the
                                            // 6-second delay, nothing is shown.
                                            if (state.get() == 10) {
                                                return;
                                            }
                                            // The strategy animation is shown once per package,
                                            // and only while pendingMode is -1. isAdvancedMode
                                            // always returns true here. Otherwise the window is
                                            // simply shown.
                                            if (pendingMode == -1 && isAdvancedMode() && !PreferenceUtils.getBoolean(context,
                                                    "has_show_strategy_anim" + pkg)) {
                                                PreferenceUtils.saveBoolean(context,
                                                        "has_show_strategy_anim" + pkg, true);
                                                floatingWindow.showStrategy();
                                            } else {
                                                floatingWindow.onShow();
                                            }
                                        }
                                    }, 6000);
                                }
                            }
                        });
                    }
                }
            } else {
                // Reached for a null result, or a location without OCR text.
                hideWindow();
            }
        } else {
            hideWindow();
        }

        // Resets the busy marker set at the start of inspect.
        state.set(1);

        return result;
    }

    /**
     * Looks up supply entries for the given ids through BigfootDataClient.
     */
    @Override
    public List<SupplyInfoEntity> queryInfos(List<String> ids) {
        return BigfootDataClient.getInstance().loadSupplyInfosByIds(ids);
    }

    /**
     * The inspector's constructor is private, so this builder is the only way to create one.
     */
    public static class StrategyBuilder extends BaseInspectorBuilder {
        public StrategyBuilder(Context context) {
            super(context);
        }

        @Override
        public BaseInspector build() {
            return buildStrategy();
        }

        public StrategyInspector buildStrategy() {
            return new StrategyInspector(this);
        }
    }


}
