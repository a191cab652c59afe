/*
 * Keeps the chat connection up. On the first start it schedules an alarm that restarts this same
 * service every half hour. On every start it checks whether the chat manager is disconnected and,
 * if a user id is stored, logs out and logs back in. Because the alarm's PendingIntent targets
 * this service, each firing re-enters onStartCommand.
 */
package com.selrelio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.chatUtils;

public class ConnectService extends Service {
	/**
	 * 30 minutes: 1000*60*30 = 1,800,000 ms.
	 */
	private final long REPEATTIME = 1000*60*30;
	private String userid;
	private HttpUtils mHttpUtils;
	SharedPreferences mSharedPrefreence = null;
	private AlarmManager upLocAlarm;
	private PendingIntent upLocPi;
	private ConnectService upLocMgr;
	private Intent connectIntent;
	/**
	 * Per service instance, so the alarm is set only once while this instance lives. A recreated
	 * instance sets it again, which replaces the earlier alarm because the PendingIntent matches.
	 */
	private Boolean needset = true;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (mSharedPrefreence == null)
			mSharedPrefreence = getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		if (userid == null)
			userid = mSharedPrefreence.getString("userid", userid);
		
		upLocAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		connectIntent = new Intent(this, ConnectService.class);
		// Request code 0 and flags 0 yield a matching PendingIntent for this same intent on every
		// creation.
		upLocPi = PendingIntent.getService(this, 0, connectIntent, 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first firing comes one full interval from now, not at once; RTC_WAKEUP wakes the
		// device for it.
		if (needset) {
			needset = false;
			// restart this service every half hour to check the chat connection
			upLocAlarm.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + REPEATTIME, REPEATTIME, upLocPi);
		}
		
		// Reconnects only when the manager exists and reports itself disconnected; with an empty
		// stored user id, nothing is done.
		if (EMChatManager.getInstance() != null
				&& EMChatManager.getInstance().isConnected() == false) {
			if (!mSharedPrefreence.getString("userid", "").equals("")) {
				// Logout comes before reLoginToHx, so the old session is dropped before the new
				// login.
				EMChatManager.getInstance().logout();
				chatUtils.reLoginToHx(mSharedPrefreence.getString("userid", ""));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void connect() {
		if (mHttpUtils == null)
			mHttpUtils = new HttpUtils(10000);
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", userid);
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-api.example/User/Index/onlineSendKeys", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}
				});
	}
}
