package material.com.base.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Hands text and files to other apps with ACTION_SEND. Files go out as content URIs of the
 * FileProvider declared in the manifest (authority: package name + ".fileprovider").
 */
public class ShareUtils {

    /**
     * Opens the chooser with the text.
     */
    public static void shareText(Context context, String text) {
        shareIntent(context, textIntent(text));
    }

    /**
     * Sends the text to one activity of a package; false if that activity is not there.
     */
    public static boolean shareToActivity(Context context, String packageName, String activityName, String text) {
        Intent intent = textIntent(text);
        intent.setComponent(new ComponentName(packageName, activityName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Sends the text to a package; a non-empty subject goes with it.
     */
    public static void shareToApp(Context context, String packageName, String text, String subject) {
        Intent intent = textIntent(text);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the file at filePath to a package, to the named activity if one is given, with the
     * text if there is one.
     */
    public static void shareToApp(Context context, String packageName, String activityName, String filePath, String text) {
        Intent intent = buildShareIntent(context, new File(filePath));
        if (activityName != null) {
            intent.setComponent(new ComponentName(packageName, activityName));
        } else {
            intent.setPackage(packageName);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An ACTION_SEND of the file (a video for .mp4, else an image), readable by the receiver.
     */
    public static Intent buildShareIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().toLowerCase().endsWith(".mp4") ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Opens the chooser for the intent; works from a service too.
     */
    public static void shareIntent(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
