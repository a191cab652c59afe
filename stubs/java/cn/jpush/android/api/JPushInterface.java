// Stands in for the JPush client's JPushInterface; this project's own stand-in in stubs/.
package cn.jpush.android.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

/**
 * The push client, on the device only: it keeps the alias and tags and shows local
 * notifications. It receives nothing by itself; a push arrives only as a broadcast with the
 * actions and extras below.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final String CHANNEL = "jpush";
	private static Handler handler;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();
	private static final Map<Long, Runnable> scheduled = new HashMap<Long, Runnable>();
	private static BasicPushNotificationBuilder defaultBuilder;

	private static synchronized Handler handler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	/** Sets up the notification channel that local notifications are posted to. */
	public static void init(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager.getNotificationChannel(CHANNEL) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送通知",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** Only statistics use these in the push client. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	/** While stopped, local notifications are not shown. */
	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	/** A null alias or null tags leave the stored value as it is. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", new HashSet<String>(tags));
		}
		editor.commit();
		if (callback != null) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		synchronized (builders) {
			defaultBuilder = builder;
		}
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(builderId, builder);
		}
	}

	/** Shows the notification at its broadcast time (at once if that has passed). */
	public static void addLocalNotification(final Context context, final JPushLocalNotification notification) {
		final long id = notification.getNotificationId();
		Runnable show = new Runnable() {
			@Override
			public void run() {
				synchronized (scheduled) {
					if (scheduled.get(id) == this) {
						scheduled.remove(id);
					}
				}
				show(context.getApplicationContext(), notification);
			}
		};
		unschedule(id);
		synchronized (scheduled) {
			scheduled.put(id, show);
		}
		handler().postDelayed(show, Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis()));
	}

	public static void removeLocalNotification(Context context, long notificationId) {
		unschedule(notificationId);
		clearNotificationById(context, (int) notificationId);
	}

	private static void unschedule(long id) {
		Runnable pending;
		synchronized (scheduled) {
			pending = scheduled.remove(id);
		}
		if (pending != null) {
			handler().removeCallbacks(pending);
		}
	}

	public static void clearNotificationById(Context context, int notificationId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	private static void show(Context context, JPushLocalNotification ln) {
		if (prefs(context).getBoolean("stopped", false)) {
			return;
		}
		BasicPushNotificationBuilder builder;
		synchronized (builders) {
			builder = builders.get((int) ln.getBuilderId());
			if (builder == null) {
				builder = defaultBuilder;
			}
		}
		if (builder == null) {
			builder = new BasicPushNotificationBuilder(context);
		}
		if (builder.statusBarDrawable == 0) {
			return;
		}
		init(context);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = (int) ln.getNotificationId();
		Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
		opened.setPackage(context.getPackageName());
		opened.putExtra(EXTRA_EXTRA, ln.getExtras());
		opened.putExtra(EXTRA_NOTIFICATION_ID, id);
		PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(builder.statusBarDrawable)
				.setContentTitle(ln.getTitle())
				.setContentText(ln.getContent())
				.setContentIntent(tap)
				.setDefaults(builder.notificationDefaults)
				.build();
		notification.flags |= builder.notificationFlags;
		manager.notify(id, notification);
	}
}
