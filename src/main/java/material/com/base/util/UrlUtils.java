package material.com.base.util;

public class UrlUtils {

    /**
     * The last path segment of the URL, without query or fragment: "http://h/a/b.mp3?x=1" gives
     * "b.mp3".
     */
    public static String fileNameOf(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
