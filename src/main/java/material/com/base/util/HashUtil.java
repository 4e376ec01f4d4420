package material.com.base.util;

import com.oz.reporter.util.Md5Util;

public class HashUtil {

    /**
     * MD5 as 32 lowercase hex characters (com.oz.reporter.util.Md5Util).
     */
    public static String hash(String s) {
        return Md5Util.md5String(s);
    }
}
