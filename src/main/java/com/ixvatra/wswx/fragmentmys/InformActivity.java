/*
 * Manages new-message notification settings: five toggles mirror boolean preferences, and every
 * change rebuilds the JPush notification style. bt1 to bt5 map to the keys notice, remind,
 * interaction, sound and shake, each read with a default of true, so with no stored values every
 * switch shows on. Each listener first commits its own key, then builds a new
 * BasicPushNotificationBuilder from the stored keys and installs it both as the default builder
 * and as builder id 1. The sound, vibrate and notice listeners also change the shared
 * EMChatOptions fetched once in findViews, and notice works as the master switch that shows or
 * hides the infosetting panel.
 */
package com.ixvatra.wswx.fragmentmys;

import android.app.Notification;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.chatUtils;

public class InformActivity extends BaseActivity {

	/**
	 * Bound in findViews to the notice, remind, interaction, sound and shake switches, in that
	 * order.
	 */
	private ToggleButton bt1, bt2, bt3, bt4, bt5;
	private Button deleteBtn;
	/**
	 * Visible only while the notice preference is true; the notice toggle changes its visibility
	 * together with the stored value.
	 */
	private LinearLayout infosetting;

	// 环信的设置项
	private EMChatOptions chatOptions;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.informactivity, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {

	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The header gets a back button that finishes this screen, and the right button is hidden.
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText("新消息通知");
		baseRightBtn.setVisibility(View.GONE);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deleteBtn = (Button) findViewById(R.id.delete_button);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If deleteAllMsg throws, the success message is skipped and only the stack trace
				// is printed, so the user sees no feedback.
				try {
					chatUtils.deleteAllMsg();
					T.show(InformActivity.this, "清除聊天记录成功！", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		bt1 = (ToggleButton) findViewById(R.id.infor_va1);
		bt2 = (ToggleButton) findViewById(R.id.infor_va2);
		bt3 = (ToggleButton) findViewById(R.id.infor_vb3);
		bt4 = (ToggleButton) findViewById(R.id.infor_voice4);
		bt5 = (ToggleButton) findViewById(R.id.infor_vibration5);
		infosetting = (LinearLayout) findViewById(R.id.infosetting);
		// States are restored before any listener is attached, so loading the screen neither
		// rewrites preferences nor rebuilds the push builder.
		bt1.setChecked(mSharedPrefreence.getBoolean("notice", true));
		bt2.setChecked(mSharedPrefreence.getBoolean("remind", true));
		bt3.setChecked(mSharedPrefreence.getBoolean("interaction", true));
		bt4.setChecked(mSharedPrefreence.getBoolean("sound", true));
		bt5.setChecked(mSharedPrefreence.getBoolean("shake", true));
		// Panel visibility follows the same notice value as bt1, read with the same default of
		// true.
		if (mSharedPrefreence.getBoolean("notice", true)) {
			infosetting.setVisibility(View.VISIBLE);
		} else {
			infosetting.setVisibility(View.GONE);
		}
		// 获取环信的配置
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// 消息提醒
		bt1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the new value is stored before the preferences
				// are read back below.
				mEditor.putBoolean("notice", isChecked);
				mEditor.commit();
				if (isChecked) {
					infosetting.setVisibility(View.VISIBLE);
					// Re-syncing the other toggles from storage fires their own listeners only
					// where the shown state differs from the stored one, because CompoundButton
					// skips the callback when the state does not change.
					bt2.setChecked(mSharedPrefreence.getBoolean("remind", true));
					bt3.setChecked(mSharedPrefreence.getBoolean("interaction",
							true));
					bt4.setChecked(mSharedPrefreence.getBoolean("sound", true));
					bt5.setChecked(mSharedPrefreence.getBoolean("shake", true));
					chatOptions.setNotifyBySoundAndVibrate(true);
					BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
							getApplicationContext());
					// Example: remind true and shake false give the launcher icon with lights
					// only; remind false sets statusBarDrawable to 0 instead of the icon.
					if (mSharedPrefreence.getBoolean("remind", true)) {
						builder1.statusBarDrawable = R.drawable.ic_launcher;
					} else {
						builder1.statusBarDrawable = 0;
					}
					if (mSharedPrefreence.getBoolean("shake", true)) {
						builder1.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					} else {
						builder1.notificationDefaults = Notification.DEFAULT_LIGHTS;
					}
					builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					// The same builder is registered as the default and as id 1, so both get one
					// style; every toggle below replaces both again.
					JPushInterface.setDefaultPushNotificationBuilder(builder1);
					JPushInterface.setPushNotificationBuilder(1, builder1);
				} else {
					// Turning notice off hides the panel and installs statusBarDrawable 0 with
					// lights only, whatever the other keys hold; those preferences stay stored and
					// are re-applied when notice is turned back on.
					infosetting.setVisibility(View.GONE);
					chatOptions.setNotifyBySoundAndVibrate(false);
					BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
							getApplicationContext());
					builder1.statusBarDrawable = 0;
					builder1.notificationDefaults = Notification.DEFAULT_LIGHTS;
					builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					JPushInterface.setDefaultPushNotificationBuilder(builder1);
					JPushInterface.setPushNotificationBuilder(1, builder1);
				}
			}
		});
		// 是否弹出消息提示
		bt2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The icon comes from isChecked directly, while vibration comes from the stored
				// shake and sound keys.
				mEditor.putBoolean("remind", isChecked);
				mEditor.commit();
				// Hands the shared chatOptions object back to EMChatManager; no option is altered
				// in this handler before the call.
				EMChatManager.getInstance().setChatOptions(chatOptions);
				BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
						getApplicationContext());
				if (isChecked) {
					builder1.statusBarDrawable = R.drawable.ic_launcher;
				} else {
					builder1.statusBarDrawable = 0;
				}
				// With shake on, the result is lights plus vibrate whatever sound is; with sound
				// on and shake off, lights only; with both off, only notificationFlags is set, to
				// FLAG_AUTO_CANCEL.
				if (mSharedPrefreence.getBoolean("shake", true)
						&& mSharedPrefreence.getBoolean("sound", true)) {
					builder1.notificationDefaults = Notification.DEFAULT_LIGHTS
							| Notification.DEFAULT_VIBRATE;
				} else if (mSharedPrefreence.getBoolean("shake", true)
						&& !mSharedPrefreence.getBoolean("sound", true)) {
					builder1.notificationDefaults = Notification.DEFAULT_LIGHTS
							| Notification.DEFAULT_VIBRATE;
				} else if (mSharedPrefreence.getBoolean("sound", true)
						&& !mSharedPrefreence.getBoolean("shake", true)) {
					builder1.notificationDefaults = Notification.DEFAULT_LIGHTS;
				} else {
					builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				}
				// A stored interaction of false overrides the result above. Example: remind on,
				// shake on and interaction off end with statusBarDrawable 0, lights only and
				// auto-cancel.
				if (!mSharedPrefreence.getBoolean("interaction", true)) {
					builder1.statusBarDrawable = 0;
					builder1.notificationDefaults = Notification.DEFAULT_LIGHTS;
					builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				}
				JPushInterface.setDefaultPushNotificationBuilder(builder1);
				JPushInterface.setPushNotificationBuilder(1, builder1);
			}
		});
		// 是否有互动消息
		bt3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mEditor.putBoolean("interaction", isChecked);
				mEditor.commit();
				// When enabled, the icon is always the launcher icon, regardless of the stored
				// remind key, and vibration follows the same shake and sound ladder as the remind
				// handler.
				if (isChecked) {
					BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
							getApplicationContext());
					builder1.statusBarDrawable = R.drawable.ic_launcher;
					if (mSharedPrefreence.getBoolean("shake", true)
							&& mSharedPrefreence.getBoolean("sound", true)) {
						builder1.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					} else if (mSharedPrefreence.getBoolean("shake", true)
							&& !mSharedPrefreence.getBoolean("sound", true)) {
						builder1.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					} else if (mSharedPrefreence.getBoolean("sound", true)
							&& !mSharedPrefreence.getBoolean("shake", true)) {
						builder1.notificationDefaults = Notification.DEFAULT_LIGHTS;
					} else {
						builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					}
					JPushInterface.setDefaultPushNotificationBuilder(builder1);
					JPushInterface.setPushNotificationBuilder(1, builder1);
				} else {
					BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
							getApplicationContext());
					builder1.statusBarDrawable = 0;
					builder1.notificationDefaults = Notification.DEFAULT_LIGHTS;
					builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					JPushInterface.setDefaultPushNotificationBuilder(builder1);
					JPushInterface.setPushNotificationBuilder(1, builder1);
				}

			}
		});
		// 是否打开声音
		bt4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mEditor.putBoolean("sound", isChecked);
				mEditor.commit();
				// Both branches build the same push builder from remind and shake; the sound value
				// itself reaches only chatOptions, through setNoticeBySound.
				if (isChecked) {
					chatOptions.setNoticeBySound(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(
							getApplicationContext()); // 设置通知消息
					if (mSharedPrefreence.getBoolean("remind", true)) {
						builder2.statusBarDrawable = R.drawable.ic_launcher;
					} else {
						builder2.statusBarDrawable = 0;
					}
					// Example: a stored shake of true gives lights plus vibrate, and false gives
					// lights only.
					if (mSharedPrefreence.getBoolean("shake", true)) {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					} else {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;
					}
					builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					JPushInterface.setDefaultPushNotificationBuilder(builder2);
					JPushInterface.setPushNotificationBuilder(1, builder2);
				} else {
					chatOptions.setNoticeBySound(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(
							getApplicationContext()); // 设置通知消息
					if (mSharedPrefreence.getBoolean("remind", true)) {
						builder2.statusBarDrawable = R.drawable.ic_launcher;
					} else {
						builder2.statusBarDrawable = 0;
					}
					if (mSharedPrefreence.getBoolean("shake", true)) {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					} else {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;
					}
					builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					JPushInterface.setDefaultPushNotificationBuilder(builder2);
					JPushInterface.setPushNotificationBuilder(1, builder2);
				}
			}
		});
		// 是否打开震动
		bt5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mEditor.putBoolean("shake", isChecked);
				mEditor.commit();
				// With vibration on, the result is always lights plus vibrate: both sound branches
				// below set the same defaults, so the stored sound key does not change it.
				if (isChecked) {
					chatOptions.setNoticedByVibrate(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(
							getApplicationContext()); // 设置通知消息
					if (mSharedPrefreence.getBoolean("remind", true)) {
						builder2.statusBarDrawable = R.drawable.ic_launcher;
					} else {
						builder2.statusBarDrawable = 0;
					}
					if (mSharedPrefreence.getBoolean("sound", true)) {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					} else {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
					}
					builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					JPushInterface.setDefaultPushNotificationBuilder(builder2);
					JPushInterface.setPushNotificationBuilder(1, builder2);

				} else {
					// With vibration off, the result is always lights only, while the icon still
					// follows the stored remind key.
					chatOptions.setNoticedByVibrate(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(
							getApplicationContext()); // 设置通知消息
					if (mSharedPrefreence.getBoolean("remind", true)) {
						builder2.statusBarDrawable = R.drawable.ic_launcher;
					} else {
						builder2.statusBarDrawable = 0;
					}
					if (mSharedPrefreence.getBoolean("sound", true)) {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;
					} else {
						builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;
					}
					builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
					JPushInterface.setDefaultPushNotificationBuilder(builder2);
					JPushInterface.setPushNotificationBuilder(1, builder2);

				}
			}
		});
	}

}
