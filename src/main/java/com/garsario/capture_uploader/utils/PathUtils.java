/*
 * Returns the text after the last slash, but only if the path also contains a dot; null or empty
 * input gives "undefine".
 */
package com.garsario.capture_uploader.utils;

import android.text.TextUtils;

public class PathUtils {

    public static String getFileName(String localPath){
        if (TextUtils.isEmpty(localPath)) {
            return "undefine";
        } else {
            int lastSlash = localPath.lastIndexOf("/");
            int lastDot = localPath.lastIndexOf(".");

            // The dot may sit anywhere: /a.b/c gives c, while /a/b has no dot and comes back
            // whole.
            if (lastSlash != -1 && lastDot != -1) {
                return localPath.substring(lastSlash + 1);
            } else {
                return localPath;
            }
        }
    }
}
