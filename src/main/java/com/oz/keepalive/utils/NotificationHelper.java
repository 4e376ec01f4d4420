/*
 * Builds the notification used for foreground status, with a custom layout showing a title, a
 * description and a close button. On O and above it first creates a low-importance channel and
 * uses the platform builder. Below O it uses NotificationCompat and sets low priority on the
 * notification itself. Tapping the body broadcasts to NotificationReceive. The close button starts
 * WorkDeamonService with an action ForegroundKeepAlive handles: close_notification on O and above,
 * stop_foreground below.
 */
package com.oz.keepalive.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.oz.keepalive.R;
import com.oz.keepalive.WorkDeamonService;

public class NotificationHelper extends ContextWrapper {
    Context context;
    public String channelId;
    public String channelName = "Gamera Record Running";

    public NotificationHelper(Context base) {
        super(base);
        this.context = base;
        channelId = "com.oz.bigfoot.keeplive";
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel() {
        NotificationChannel channel = null;
        channel = new NotificationChannel(channelId, channelName,
            NotificationManager.IMPORTANCE_LOW);
        // Runs on every buildNotification call on O and above; creating a channel whose id already
        // exists does not change its importance.
        getNotificationManager().createNotificationChannel(channel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void deleteChannel() {
        getNotificationManager().deleteNotificationChannel(channelId);
    }

    private NotificationManager notificationManager;

    /**
     * The manager is looked up once and cached.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder buildChannelNotification(String title, String content) {
        return new Notification.Builder(getApplicationContext(), channelId).setContentTitle(title)
            .setOnlyAlertOnce(true)
            .setColor(0x242424)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setCustomContentView(buildRemoteViews(title, content))
            .setStyle(new Notification.DecoratedCustomViewStyle())
            .setAutoCancel(true);
    }

    public NotificationCompat.Builder buildCompatNotification(String title, String content) {
        return new NotificationCompat.Builder(getApplicationContext()).setContentTitle(title)
            .setOnlyAlertOnce(true)
            .setColor(0x242424)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setCustomContentView(buildRemoteViews(title, content))
            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
            .setAutoCancel(true);
    }

    private RemoteViews buildRemoteViews(String title, String content){
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_normal);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_desc, content);
        // The close button in the custom layout fires the service intent built below.
        remoteViews.setOnClickPendingIntent(R.id.iv_close, buildCloseIntent());
        return remoteViews;
    }

    private PendingIntent buildCloseIntent() {
        Intent closeIntent = new Intent(context, WorkDeamonService.class);
        // The action follows the release: ForegroundKeepAlive accepts close_notification only on O
        // and above, and stop_foreground only on M and above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            closeIntent.setAction(
                "close_notification");
        }else{
            closeIntent.setAction("stop_foreground");
        }
        PendingIntent pendingIntent =
            PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private static PendingIntent buildReceiverIntent(Context context) {
        Intent closeIntent = new Intent(context, NotificationReceive.class);
        // NotificationReceive acts only when this extra carries exactly this key and value.
        closeIntent.putExtra("keep_alive_key", "keep_alive_value");
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(context, 0, closeIntent, 0);
        return pendingIntent;
    }

    public Notification buildNotification(String title, String content) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel();
            Notification notification = buildChannelNotification(title, content).build();
            // The body tap is attached after building and replaces any content intent set by the
            // builder.
            notification.contentIntent = buildReceiverIntent(this);
            return notification;
        } else {
            Notification notification = buildCompatNotification(title, content).build();
            notification.contentIntent = buildReceiverIntent(this);
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.priority = Notification.PRIORITY_LOW;
            return notification;
        }
    }
}
