package material.com.base.util;

public class StringUtils {

    /**
     * Null and "" count as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
