/*
 * Builds a low-priority recording notification whose content is a custom RemoteViews layout. The
 * layout shows the given title and message, with the close icon hidden. buildNotification picks
 * the path by SDK level. From Android O it registers the channel and uses the platform
 * Notification.Builder with channelId. Below O it uses NotificationCompat and sets
 * FLAG_SHOW_LIGHTS and PRIORITY_LOW. Both paths assign the caller's PendingIntent straight to the
 * built notification's contentIntent.
 */
package com.oz.screencapture.support;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.oz.screencapture.R;

public class RecorderNotifier extends ContextWrapper {

	/**
	 * The channel id
	 */
	public String channelId;

	/**
	 * The user-visible name of the channel.
	 */
	public String channelName = "Sparrow";
	Context baseContext;

	public RecorderNotifier(Context base, String channelId) {
		super(base);
		baseContext = base;
		this.channelId = channelId;
	}

	/**
	 * buildNotification calls this on every build from O onward. Registering an id that already
	 * exists does not add a second channel, so channelId must be set before the first build.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public void createChannel() {

		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
		// Register the channel with the system. You can't change the importance
		// or other notification behaviors after this.
		getNotificationManager().createNotificationChannel(notificationChannel);
	}

	private NotificationManager notificationManager;

	/**
	 * The manager is fetched on first use and reused for later channel registrations.
	 */
	private NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public Notification.Builder buildOreoNotificationBuilder(String title, String message) {
		// Requires API 26 for the channel-aware constructor. setAutoCancel makes a tap both fire
		// the content intent and dismiss the notification.
		return(new Notification.Builder(getApplicationContext(), channelId)
				.setContentTitle(title)
				.setColor(0x242424)
				.setContentText(message)
				.setSmallIcon(R.drawable.ic_stat_ic_notification)
				.setCustomContentView(buildCustomView(title, message))
				.setStyle(new Notification.DecoratedCustomViewStyle())
				.setAutoCancel(true));

	}

	/**
	 * Used only below O, so the builder gets no channel id. Its content and style mirror the O
	 * builder.
	 */
	public NotificationCompat.Builder buildCompatBuilder(String title, String message) {
		return (new NotificationCompat.Builder(getApplicationContext())
				.setContentTitle(title)
				.setColor(0x242424)
				.setContentText(message)
				.setSmallIcon(R.drawable.ic_stat_ic_notification)
				.setCustomContentView(buildCustomView(title, message))
				.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
				.setAutoCancel(true));
	}

	/**
	 * The system renders RemoteViews outside this process, so the layout is named by package and
	 * resource id. Text is pushed into it through setter calls rather than inflated views.
	 */
	private RemoteViews buildCustomView(String title, String message) {
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.recorder_notification);
		contentView.setTextViewText(R.id.tv_title, title);
		contentView.setTextViewText(R.id.tv_desc, message);
		contentView.setViewVisibility(R.id.iv_close,View.GONE);
		return contentView;
	}

	public Notification buildNotification(String title, String message, PendingIntent pendingIntent) {
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannel();
			Notification.Builder builder = buildOreoNotificationBuilder(title, message);
			notification = builder.build();
			// The intent is set on the built object rather than through the builder. Tapping the
			// notification still fires it.
			notification.contentIntent = pendingIntent;
		} else {
			NotificationCompat.Builder builder = buildCompatBuilder(title, message);
			notification = builder.build();
			notification.contentIntent = pendingIntent;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.priority = Notification.PRIORITY_LOW;
		}
		return notification;
	}

}
