package com.selrelio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.WswxNotifacation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WswxNotificationService extends Service {

	private final long REPEATTIME = 10 * 60 * 1000;
	private AlarmManager upLocAlarm;
	private Intent connectIntent;
	private PendingIntent upLocPi;
	private HttpUtils mHttpUtils;
	SharedPreferences mSharedPrefreence = null;
	private String userid;
	private Boolean needset = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (mSharedPrefreence == null) {
			mSharedPrefreence = this.getSharedPreferences(BaseApplication.class.getName(), MODE_PRIVATE);
		}
		if (userid == null) {
			userid = mSharedPrefreence.getString("userid", userid);
		}
		upLocAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		connectIntent = new Intent(this, WswxNotificationService.class);
		upLocPi = PendingIntent.getService(this, 0, connectIntent, 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (needset) {
			needset = false;
			upLocAlarm.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 30 * 60 * 1000, REPEATTIME,
					upLocPi);
		}

		getNotification();
		return super.onStartCommand(intent, flags, startId);
	}

	private void getNotification() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(10000);
		}

		RequestParams param = new RequestParams();
		param.addBodyParameter("userId ", mSharedPrefreence.getString("wswxid", ""));
		param.addBodyParameter("isRead ", "0");
		param.addBodyParameter("pageNum ", "0");
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.GETMESSAGE, param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultBean mResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class);
				List<WswxNotifacation> nsList = JSONArray.parseArray(mResult.getResults(), WswxNotifacation.class);
				if (nsList != null) {
					for (WswxNotifacation notifacation : nsList) {
						BaseApplication.getInstance().setIsNotificationRing(false);
						JPushLocalNotification ln = new JPushLocalNotification();
						ln.setBuilderId(2l);
						ln.setContent(notifacation.getMessContent());
						ln.setTitle(notifacation.getFromUser());
						ln.setNotificationId(999);
						ln.setBroadcastTime(System.currentTimeMillis() + 1000);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("notificationtype", "999");
						JSONObject json = new JSONObject(map);
						ln.setExtras(json.toString());
						if (mSharedPrefreence.getBoolean("notice", true)
								&& mSharedPrefreence.getBoolean("remind", true)) {
							JPushInterface.addLocalNotification(WswxNotificationService.this, ln);
						}
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}
}
