package com.selrelio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixvatra.wswx.R;

import java.io.File;

/**
 * Downloads the new version's APK from the "url" extra into the app's external files folder,
 * showing the progress in a notification titled with "app_name", then opens the installer and
 * stops. A failed download leaves a notification saying so.
 */
public class UpdateService extends Service {
	private static final String CHANNEL_ID = "update";
	private static final int NOTIFY_ID = 1001;

	private NotificationManager mNotificationManager;
	private String appName;
	private boolean downloading = false;
	private int lastPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || downloading) {
			return START_NOT_STICKY;
		}
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.update_channel), NotificationManager.IMPORTANCE_LOW));
		}
		appName = intent.getStringExtra("app_name");
		String url = intent.getStringExtra("url");
		if (url == null || url.length() == 0) {
			showFailed();
			stopSelf();
			return START_NOT_STICKY;
		}
		downloading = true;
		showProgress(0);
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		File apk = new File(dir, "update.apk");
		new HttpUtils().download(url, apk.getAbsolutePath(), new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (total > 0) {
					showProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				mNotificationManager.cancel(NOTIFY_ID);
				install(responseInfo.result);
				stopSelf();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showFailed();
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	private Notification.Builder builder() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		return builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(appName);
	}

	private void showProgress(int percent) {
		if (percent == lastPercent) {
			return;
		}
		lastPercent = percent;
		mNotificationManager.notify(NOTIFY_ID, builder().setOngoing(true).setProgress(100, percent, false)
				.setContentText(getString(R.string.update_downloading, percent)).build());
	}

	private void showFailed() {
		mNotificationManager.notify(NOTIFY_ID, builder().setAutoCancel(true)
				.setContentText(getString(R.string.update_failed)).build());
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showFailed();
		}
	}
}
