package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/** Part of the stand-in for the push client: how a push message is shown as a notification. */
public class XGBasicPushNotificationBuilder {
	static final String CHANNEL = "tpush";

	private int icon = 0;
	private Uri sound = null;
	private int defaults = 0;
	private int flags = 0;

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setSound(Uri sound) {
		this.sound = sound;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public Notification build(Context context, String title, String content, PendingIntent tap) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(tap)
				.setAutoCancel(true)
				.build();
		notification.sound = sound;
		notification.defaults |= defaults;
		notification.flags |= flags;
		return notification;
	}
}
