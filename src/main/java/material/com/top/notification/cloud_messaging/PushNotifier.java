/*
 * Turns the key-value data of a cloud push into a system notification that opens MainActivity,
 * with every pushed value copied into the intent's extras. show checks the data and builds the
 * intent. It then either posts at once or, when a big_icon URL is given, hands the image load to
 * Glide on the main thread and posts from Glide's callback. Building and posting both run under
 * the class lock and share the static counter, which serves as both the pending-intent request
 * code and the notification id. The channel id, channel name and sound are read when the class
 * loads.
 */
package material.com.top.notification.cloud_messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;

import material.com.top.R;
import material.com.top.app.BigFootApplication;
import material.com.top.ui.activity.MainActivity;

/**
 * A simple notifier to show notification sent from cloud.
 */
public class PushNotifier {
    /**
     * Only postNotification advances this, after buildNotification has used the same value. It
     * starts at 0 in each process, so ids repeat after a restart.
     */
    private static int nextNotificationId = 0;

    /**
     * Read from the application singleton during class initialisation, so the channel strings stay
     * fixed for the life of the process.
     */
    private static final String channelId = BigFootApplication.getInstance().getString(R.string.push_notification_channel_id);
    private static final String channelName = BigFootApplication.getInstance().getString(R.string.push_notification_channel_name);

    private static final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * Show push notification received from cloud.
     *
     * @param context  android context.
     * @param data  push data.
     */
    public static void show(Context context, Map<String, String> data) {
        final String title = data.get("title");
        final String content = data.get("content");

        // An empty map, or a missing or empty content value, posts nothing; a missing title is
        // allowed and is replaced below.
        if (data.size() <= 0 || TextUtils.isEmpty(content)) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // NEW_TASK is needed because the start comes from a context that may not be an activity.
        // CLEAR_TASK makes the tap replace whatever task the app had open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        {
            final Bundle bundle = new Bundle();
            // Every pushed key reaches MainActivity as a string extra, including title, content
            // and big_icon.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtras(bundle);
        }
        // Added after the copy, so it overrides any pushed key named from.
        intent.putExtra("from", "push");

        final String finalTitle = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;

        final String bigIcon = data.get("big_icon");
        if (!TextUtils.isEmpty(bigIcon)) {
            // Glide requires into to be called on the main thread, hence the post to the main
            // looper; show returns before the image arrives.
            new Handler(Looper.getMainLooper()).post(() -> loadIconAndShow(bigIcon, context, finalTitle, content, intent));
        } else {
            // The lock keeps building and posting together. With the counter at 3, the pending
            // intent gets request code 3 and the notification gets id 3, and the counter moves to
            // 4 before any other push can read it.
            synchronized (PushNotifier.class) {
                final Notification notification = buildNotification(context, finalTitle, content, null, intent);
                postNotification(context, notification);
            }
        }
    }

    private static void loadIconAndShow(String loadUrl, Context context, String title, String content, Intent intent) {
        Glide.with(BigFootApplication.getInstance())
                .load(loadUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Drawable currDrawable = resource;
                        // A bitmap image becomes the large icon. If the load fails, this callback never
                        // runs and no notification is posted.
                        Bitmap bitmap = currDrawable instanceof BitmapDrawable ? ((BitmapDrawable) currDrawable).getBitmap() : null;
                        synchronized (PushNotifier.class) {
                            final Notification notification = buildNotification(context, title, content, bitmap, intent);
                            postNotification(context, notification);
                        }
                    }
                });
    }

    private static void postNotification(Context context, Notification notification) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is unavailable, nothing is posted and the counter does not move, so the
        // next push reuses the same id.
        if (notificationManager != null) {
            notificationManager.notify(nextNotificationId++, notification);
        }
    }

    private static Notification buildNotification(@NonNull Context context,
                                                  @Nullable String title,
                                                  @NonNull String content,
                                                  @Nullable Bitmap bitmap,
                                                  @NonNull Intent intent) {
        // FLAG_ONE_SHOT lets a tap fire the intent only once. The request code is the id the
        // notification is posted with, so each push keeps its own intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, nextNotificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        final Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .build();


        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose id already exists is
        // allowed, so repeating this for every push still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        return notification;
    }
}
