/*
 * Keeps one crosshair overlay view on the window manager, built from the crosshair skin path
 * stored in preferences. getInstance builds the manager lazily; its constructor reads the screen
 * size and calls createCrossHair. createCrossHair turns the skin name into a drawable, builds the
 * view hidden, and posts addView to the main looper. getSkinName also detects changes: when the
 * stored path differs from the cached one, it posts removal of the old view and clears the
 * instance, so the next getInstance rebuilds. Every view change runs as a main-handler post, in
 * post order; the static config methods choose size, color and style from an A/B tag or from cloud
 * config.
 */
package material.com.floating_window.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.garsario.data.config2.DataConfig;
import com.garsario.data.config.AbTestConfig;
import com.oz.config.AppPrefs;

import material.com.base.util.DisplayUtils;
import material.com.base.util.FileLogUtils;
import material.com.floating_window.component.CrossHairView;
import material.com.floating_window.util.ResourceUtils;
import material.com.floating_window.util.StringUtils;

public class CrossHairManager {
    private static String logTag = "b";
    /**
     * Volatile, so the unsynchronized first check in getInstance sees a fully built manager;
     * getSkinName may set it back to null.
     */
    private static volatile CrossHairManager instance;

    private Context context;
    private WindowManager windowManager;
    private CrossHairView crossHairView;
    private Handler mainHandler;
    private int screenWidth;
    private int screenHeight;

    /**
     * All view changes go through this handler, so they run on the UI thread whichever thread
     * calls in.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Reachable only through getInstance. The screen size is read before createCrossHair because
     * the new view is sized from it.
     */
    private CrossHairManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);

        createCrossHair();
    }

    /**
     * Static, so these settings outlive each rebuilt instance; each new CrossHairView receives
     * them as they stand, starting from -1, -1, -1 and 0.
     */
    private static int style = -1;
    private static int size = -1;
    private static int color = -1;
    /**
     * Cached path compared on every getSkinName call; starting empty means the first non-empty
     * stored path counts as a change.
     */
    private static String skinName = "";
    private static float alpha = 0;

    private static int getSize() {
        return size;
    }

    private static int getColor() {
        return color;
    }

    private static int getStyle() {
        return style;
    }

    private static float getAlpha() {
        return alpha;
    }

    /**
     * Besides returning the stored path, this invalidates the singleton when the path changed.
     * Calling it before getInstance is what makes a new skin produce a rebuilt manager, since
     * getInstance itself never checks the skin.
     */
    public static String getSkinName() {
        String skinPath = AppPrefs.getCrosshairSkinPath();
        // a changed skin drops the current instance so it is rebuilt with the new one
        if (!skinName.equals(skinPath)) {
            skinName = skinPath;
            if (instance != null) {
                instance.removeCrossHair();
            }
            instance = null;
        }

        return skinPath;
    }

    /**
     * Double-checked locking; only the first caller's context is kept, and later contexts are
     * ignored until the instance is cleared.
     */
    public static CrossHairManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CrossHairManager.class) {
                if (instance == null) {
                    instance = new CrossHairManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * On a blank skin or an unknown drawable this returns early and leaves crossHairView null;
     * show, hide and remove then do nothing because of their null checks.
     */
    private void createCrossHair() {
        if (StringUtils.isBlank(getSkinName())) {
            FileLogUtils.logError(logTag, "cross hair skin is non-existent");
            return;
        }

        int resId = ResourceUtils.getResourceId(buildResourceName());
        if (resId == 0) {
            FileLogUtils.logError(logTag, "resId is non-existent");
            return;
        }

        crossHairView = new CrossHairView(context, screenWidth, screenHeight, getSize(), getColor(), getStyle(), getAlpha(), getSkinName(), resId);
        crossHairView.show();
        // The view starts hidden and appears only when showCrossHair is called.
        crossHairView.setVisibility(View.GONE);
        // addView is posted rather than called directly, so it runs on the main thread. Any
        // exception it throws is printed and swallowed, and the view stays unattached.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windowManager != null) {
                        windowManager.addView(crossHairView, crossHairView.getLayoutParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // the drawable name is built from the fourth part of the skin name
    private String buildResourceName() {
        // The skin name needs at least four underscore-separated parts. For example, "a_b_c_d"
        // splits to four parts, part 3 is "d", and the result is "fw_crosshair_skin_d".
        return "fw_crosshair_skin_" + splitSkinName(getSkinName())[3];
    }

    /**
     * Shows the attached view again; nothing without a view (blank skin).
     */
    public void showCrossHair() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (crossHairView != null) {
                    crossHairView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posted like show; visibility is changed only when the view is not already GONE.
     */
    public void hideCrossHair() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (crossHairView != null) {
                    if (crossHairView.getVisibility() != View.GONE) {
                        crossHairView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Detaches the view from the window manager; posted after the pending addView.
     */
    private void removeCrossHair() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null view means no skin was built, so there is nothing to detach; a
                    // removeView failure is printed and ignored.
                    if (windowManager != null && crossHairView != null) {
                        windowManager.removeView(crossHairView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null for blank input; buildResourceName is reached only after createCrossHair has
     * rejected a blank skin.
     */
    private String[] splitSkinName(String skinName) {
        if (StringUtils.isBlank(skinName)) {
            return null;
        }

        return skinName.split("_");
    }

    /**
     * The A/B tag takes priority. A null or empty tag uses the cloud size. A non-numeric tag, such
     * as "big", also uses the cloud size but is still logged as an A/B value. The tag "24" yields
     * 24.
     */
    public static int getSizeConfig() {
        String valueString = AbTestConfig.getInstance().getTagForCampaign("crosshair_size");
        int value;
        if (TextUtils.isEmpty(valueString)) {
            value = DataConfig.getInstance().getCrosshairSize();
            FileLogUtils.logInfo(logTag, "Size By Cloud: " + value);
        } else {
            try {
                value = Integer.parseInt(valueString);
            } catch (Exception e) {
                e.printStackTrace();
                value = DataConfig.getInstance().getCrosshairSize();
            }
            FileLogUtils.logInfo(logTag, "Size By AB Test:" + value);
        }
        return value;
    }

    /**
     * A null, empty or non-numeric tag falls back to the cloud color; any other tag is parsed as a
     * decimal integer.
     */
    public static int getColorConfig() {
        String s = AbTestConfig.getInstance().getTagForCampaign("crosshair_color");
        int value;
        if (TextUtils.isEmpty(s)) {
            value = DataConfig.getInstance().getCrosshairColor();
            FileLogUtils.logInfo(logTag, "Color By Cloud: " + value);
        } else {
            try {
                // Only a decimal string parses here; a tag like "0xFF0000" throws and falls back
                // to the cloud color.
                value = Integer.parseInt(s);
            } catch (Exception e) {
                e.printStackTrace();
                value = DataConfig.getInstance().getCrosshairColor();
            }
            FileLogUtils.logInfo(logTag, "Color By AB Test:" + value);
        }
        return value;
    }

    /**
     * Only a null tag falls back to cloud config. Letters are matched case-insensitively, so "b"
     * gives 3. An empty string or any unlisted letter takes the default branch and gives 2, the
     * same as "A".
     */
    public static int getStyleConfig() {
        String s = AbTestConfig.getInstance().getTagForCampaign("crosshair_style");
        int value;
        if (s == null) {
            value = DataConfig.getInstance().getCrosshairSkin();
            FileLogUtils.logInfo(logTag, "Skin By Cloud :" + value);
        } else {
            switch (s.toUpperCase()) {
                case "A":
                default: value = 2; break;
                case "B": value = 3; break;
                case "C": value = 4; break;
                case "D": value = 5; break;
                case "E": value = 6; break;
                case "F": value = 1; break;
                case "G": value = 7; break;
                case "H": value = 8; break;
                case "I": value = 9; break;
                case "J": value = 10; break;
                case "K": value = 11; break;
            }
            FileLogUtils.logInfo(logTag, "Skin By AB Test:" + value);
        }
        return value;
    }
}
