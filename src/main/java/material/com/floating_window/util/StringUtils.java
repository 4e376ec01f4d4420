/*
 * Null, empty and whitespace-only strings count as blank; trim strips every leading and trailing
 * char up to space.
 */
package material.com.floating_window.util;

public class StringUtils {
    public static boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }
}
