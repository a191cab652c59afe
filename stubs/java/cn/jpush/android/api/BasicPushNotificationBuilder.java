// Stands in for the JPush client's BasicPushNotificationBuilder; this project's own stand-in in stubs/.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

/** How a notification looks: statusBarDrawable 0 means it is not shown. */
public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
	public int notificationDefaults = Notification.DEFAULT_ALL;

	public BasicPushNotificationBuilder(Context context) {
		statusBarDrawable = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.stat_notify_chat;
	}
}
