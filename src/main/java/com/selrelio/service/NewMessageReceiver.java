/*
 * Reacts to a new chat message. It rebroadcasts hx.newmsg.action, looks the message up by id, and
 * records its type and sender in the unread-count table. When the app is in the background, it
 * also schedules a local push notification that summarises unread counts. It then vibrates and
 * plays a tone, subject to the user's preferences and a one-second throttle; audio, vibrator and
 * the cached ringtone are set up once per receiver instance.
 */
package com.selrelio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.DbUtils;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ChatCountBean;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NewMessageReceiver extends BroadcastReceiver {
	private Context appContext;
	private String packageName;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private String[] msgs;
	SharedPreferences share;
	Ringtone ringtone = null;
	/**
	 * Time in ms of the last alert attempt; alerts closer together than 1000 ms are dropped.
	 */
	private long lastNotifiyTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (appContext == null) {
			init(context);
		}
		// Sent before any lookup, so listeners hear of a new message even when the lookup below
		// fails.
		Intent newmsgIntent = new Intent();
		newmsgIntent.setAction("hx.newmsg.action");
		context.sendBroadcast(newmsgIntent);
		share = context.getSharedPreferences(BaseApplication.class.getName(),
				Context.MODE_PRIVATE);
		DbUtils db = DBUtils.getDB(context);
		String msgId = intent.getStringExtra("msgid");
		String msgFrom = intent.getStringExtra("from");
		EMMessage message = null;
		if (EMChatManager.getInstance() != null) {
			// Any exception while fetching the message ends handling at once: no count is saved
			// and no alert is given.
			try{
				message = EMChatManager.getInstance().getMessage(msgId);	
			}catch (Exception e) {
				return;
			}
			
			ChatCountBean bean = new ChatCountBean();
			if (message != null) {
				try {
					// A message without a msgtype attribute throws EaseMobException and is counted
					// as type "1"; type 2 also goes through checkPomelo2.
					int type = message.getIntAttribute("msgtype");
					if (type == 2) {
						DBUtils.checkPomelo2(message, msgFrom, share.getString(
								"userid", ""), db);
					}
					bean.setChatType(type + "");
				} catch (EaseMobException e) {
					bean.setChatType("1");
					e.printStackTrace();
				}
				bean.setUser(msgFrom);
				DBUtils.saveCount(db, bean);
				// Must hold two comma-separated numbers, e.g. "3,7" gives the text 3好友发来7消息.
				String convercount = DBUtils.getNoReadPerson(db) + "";
				DBUtils.setPomeloTimestemp(db, msgFrom);
				if (Utils.isApplicationBroughtToBackground(context)) {
					BaseApplication.getInstance().setIsNotificationRing(false);
					JPushLocalNotification ln = new JPushLocalNotification();
					ln.setBuilderId(2);
					ln.setContent(convercount.split(",")[0] + "好友发来"+convercount.split(",")[1]+"消息");
					
					ln.setTitle("新消息");
					ln.setNotificationId(999);
					// Fires 1 s from now, and every message uses the same notification id, 999.
					ln.setBroadcastTime(System.currentTimeMillis() + 1000);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("notificationtype", "999");
					JSONObject json = new JSONObject(map);
					ln.setExtras(json.toString());
					// Both preferences default to true, so notifications are on unless turned off.
					if (share.getBoolean("notice", true)
							&& share.getBoolean("remind", true)) {
						String notnoticestr = share.getString("notnotice", "");
						// notnotice is a comma-separated list of muted senders, and an id matches
						// only when a comma follows it, e.g. "a,b," mutes b because ",a,b,"
						// contains ",b,".
						if (!(","+notnoticestr).contains(","+msgFrom+",")) {
							JPushInterface.addLocalNotification(context, ln);
						}
					}
				} 
				// Runs whether the app is in the foreground or the background.
				viberateAndPlayTone();
			}
		}

	}

	public void init(Context context) {
		this.appContext = context;
		this.packageName = appContext.getApplicationInfo().packageName;
		this.audioManager = (AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
		this.vibrator = (Vibrator) appContext
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void viberateAndPlayTone() {
		// Messages that arrive within 1000 ms of the previous alert get no sound or vibration.
		if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
			// received new messages within 1 second, skip play ringtone
			return;
		}
		try {
			// Stamped before the silent-mode check, so even a silenced alert starts a new
			// one-second window.
			lastNotifiyTime = System.currentTimeMillis();

			// 判断是否处于静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				return;
			}
			// Timings in ms: start at once, vibrate 180, pause 80, vibrate 120; the -1 below means
			// no repeat.
			long[] pattern = new long[] { 0, 180, 80, 120 };
			if (share.getBoolean("shake", true)) {
				vibrator.vibrate(pattern, -1);
			}
			if (share.getBoolean("sound", true)) {
				// The ringtone is built once and reused; if it cannot be created, the method
				// returns and the next call tries again.
				if (ringtone == null) {
					Uri notificationUri = null;
					// A custom sound file on external storage takes precedence over the system's
					// default notification sound.
					File ringfile = new File(Environment
							.getExternalStorageDirectory()
							+ "/SouthNet/sounds/friendsound.mp3");
					boolean hasfile = ringfile.exists();
					if (hasfile)
						notificationUri = Uri.fromFile(ringfile);
					else
						notificationUri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					ringtone = RingtoneManager.getRingtone(appContext,
							notificationUri);
					if (ringtone == null) {
						return;
					}
				}

				// A tone that is already playing is not restarted.
				if (!ringtone.isPlaying()) {
					String vendor = Build.MANUFACTURER;
					ringtone.play();

					// on Samsung devices, stop the ringtone after 3s if it
					// is still playing
					if (vendor != null
							&& vendor.toLowerCase().contains("samsung")) {
						// A background thread stops the ringtone after 3000 ms if it is still
						// playing.
						Thread ctlThread = new Thread() {

							@Override
							public void run() {
								try {
									Thread.sleep(3000);
									if (ringtone.isPlaying()) {
										ringtone.stop();
									}
								} catch (Exception e) {
								}
							}

						};
						ctlThread.start();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
