package material.com.base.util;

/**
 * Device quirks the screens and windows adapt to. No list of the devices that have them is
 * known, so a device counts as a plain one: it allows overlays and has none of the quirks.
 */
public class DeviceUtil {

    public static boolean hasLaunchFailure() {
        return false;
    }

    public static boolean hasNotch() {
        return false;
    }

    public static boolean isFirstMessagePrimaryDevice() {
        return false;
    }

    public static boolean isFirstMessageSecondaryDevice() {
        return false;
    }

    public static boolean isSecondGuideDevice() {
        return false;
    }

    public static boolean isTitleTwoGuideDevice() {
        return false;
    }

    public static boolean isTitleThreeGuideDevice() {
        return false;
    }

    public static boolean isFourthGuideDevice() {
        return false;
    }

    public static boolean isSpecialDevice() {
        return false;
    }

    public static boolean isToastWindowPreferred() {
        return false;
    }

    public static boolean isOverlayAllowed() {
        return true;
    }

    public static boolean needsCompatFlags() {
        return false;
    }

    public static boolean shouldInsetBall() {
        return false;
    }
}
