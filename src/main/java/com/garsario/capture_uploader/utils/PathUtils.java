package com.garsario.capture_uploader.utils;

import android.text.TextUtils;

public class PathUtils {

    /**
     * The part after the last '/' is returned only when the path also contains a '.'. For example
     * "/a/b.png" gives "b.png", and "/a/b" comes back whole. A null or empty path gives
     * "undefine".
     */
    public static String getFileName(String localPath){
        if (TextUtils.isEmpty(localPath)) {
            return "undefine";
        } else {
            int lastIndex = localPath.lastIndexOf("/");
            int lastIndex2 = localPath.lastIndexOf(".");

            if (lastIndex != -1 && lastIndex2 != -1) {
                return localPath.substring(lastIndex + 1);
            } else {
                return localPath;
            }
        }
    }
}
