/*
 * Handles JPush broadcasts for four actions: registration (no work), custom messages, arriving
 * notifications and opened notifications. A custom message holds a JSON PushBean whose message
 * field is parsed again into a PushMessage. Its n_builder_id picks a branch that updates the local
 * database, imports tip messages into chat conversations, stores values in SharedPreferences, or
 * sends broadcasts so open screens refresh. Arriving notifications raise unread counters and swap
 * in a silent notification builder so a custom sound can play; a background thread restores a
 * settings-based builder five seconds later. Opened notifications map the extras' type to a screen
 * number and start that activity.
 */
package com.selrelio.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.activity.ChatSystemActivity;
import com.selrelio.ui.view.CustomDialog;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.FindHerActivity;
import com.ixvatra.wswx.activity.FindHerFavActivity;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.LoginActivity;
import com.ixvatra.wswx.activity.MyPhotoSubInfoActivity;
import com.ixvatra.wswx.activity.NewFriendAcitivity;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.ThemeTogetherActivity;
import com.ixvatra.wswx.activity.VisitorRecordActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.ManagerNotifyBean;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.NotificationBean;
import com.ixvatra.wswx.bean.PushBean;
import com.ixvatra.wswx.bean.PushMessage;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.chatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceiverJpushBroadCast extends BroadcastReceiver {
	/**
	 * Context of the latest onReceive call; the dialog click handler and the restore thread read
	 * it after onReceive has returned.
	 */
	private Context mycontext;
	/**
	 * Loaded lazily by getShared on every onReceive, before any branch reads it.
	 */
	SharedPreferences mSharedPrefreence = null;
	/**
	 * One editor is kept and reused, so every put in this class is written by the next commit on
	 * the same editor.
	 */
	SharedPreferences.Editor mEditor = null;
	/**
	 * Set by createDiglog; the logout click handler runs its steps only once this is non-null.
	 */
	CustomDialog mDialog = null;
	
/**
 * Created once, from the ring file if it exists, and reused for later notifications; stays null
 * while the file is absent.
 */
MediaPlayer mp;
	@Override
	public void onReceive(Context context, Intent intent) {
		mycontext = context;
		// Must run first: every branch below reads mSharedPrefreence or writes through mEditor.
		getShared(context);

		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// Stays 404 when parsing throws, so a bad payload matches no case and falls to
			// default. Example: n_builder_id "2" gives type 2, the light request case.
			int  type = 404;
			PushMessage msg = null;
			try {
				String jsonMsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.e("jsonMsg", "jsonMsg" + jsonMsg);
				// Two-step parse: the outer JSON becomes a PushBean, and its message string is
				// itself JSON for PushMessage.
				PushBean bean = JSONObject.parseObject(jsonMsg, PushBean.class);
				msg = JSONObject.parseObject(bean.getMessage(),
						PushMessage.class);
				type = Integer.parseInt(msg.getN_builder_id());
			} catch (Exception e) {

			}

			// Values 1 and 0 choose among the three light request branches below; any other value
			// imports nothing, but delpush is still called.
			int isInChat = BaseApplication.getInstance().getIsInChat();
			JPushLocalNotification ln = new JPushLocalNotification();
			// Current time in milliseconds, used only as the local notification id in the
			// background light request branch.
			Long notificationId = System.currentTimeMillis();
			Map<String, Object> map = new HashMap<String, Object>();
			switch (type) {
			case 1:	//交友

				// Type "1" records a new friendship; type "2" with isnew "1" only raises the
				// stored friend count.
				if(msg.getType().equals("1")){
					DbUtils db = DBUtils.getDB(mycontext);
					String newFriendId =null;
					if(msg.getProposer() != null){
						
						
					// Picks the other party. With userid "A", proposer "A" and bproposer "B",
					// newFriendId is "B"; if proposer is "B", it is "B" as well.
					if(msg.getProposer() != null && msg.getProposer().equals(mSharedPrefreence.getString("userid", ""))){
						newFriendId = msg.getBproposer();

					}else{
						newFriendId = msg.getProposer();

					}
					// Saving and the tip message happen only when this id is not yet a friend in
					// the local database, so a repeated push adds no duplicate row.
					if(!DBUtils.isFriend(db, newFriendId)){
						if(msg.getData() != null){
							FriendEntity friend = JSONObject.parseObject(msg.getData(), FriendEntity.class);
							///增加好友，设置为可以聊天
							friend.setIscan("1");
							DBUtils.saveFriend(db, friend);
							
							
							
							// Tells friend list screens to reload after the new row is saved.
							Intent mIntent = new Intent("com.refresh.friend.action");
							context.sendBroadcast(mIntent);
							
							EMConversation conversation = EMChatManager
									.getInstance().getConversation(
											friend.getUserid());
							List<EMMessage> msgCount = chatUtils.getNowConversation(conversation);
							// The tip is inserted only into an empty conversation, so it becomes
							// the first line of the chat.
							if (msgCount.size()==0) {
							
							EMMessage newfriendmsg = EMMessage
									.createReceiveMessage(EMMessage.Type.TXT);
                			TextMessageBody body = null ;
                			// Wording depends on the side: if the current user is bproposer, it
                			// reads as "you added X"; otherwise it reads as "X accepted your
                			// request".
                			if(msg.getBproposer().equals(mSharedPrefreence.getString("userid", ""))){
                				body = new TextMessageBody("你已添加了"
    									+ friend.getNickname()
    									+ "，现在可以开始聊天了。");
                			}else{
                				body = new TextMessageBody(friend.getNickname()
    									+ "已通过了你的好友申请，现在可以开始聊天了。");
                			}
							newfriendmsg.addBody(body);
							// Written as if received from the friend, so it lands in the
							// conversation keyed by the friend's userid, the same id fetched just
							// above.
							newfriendmsg.setFrom(friend.getUserid());
							newfriendmsg.setTo(mSharedPrefreence.getString("userid", ""));

							newfriendmsg.setMsgTime(System.currentTimeMillis());
							// msgtype 1 and istip true let the chat UI tell this tip apart from
							// user text; friendArea carries the friend's avatar.
							newfriendmsg.setAttribute(
									"msgtype",
									1);
							newfriendmsg.setAttribute(
									"nickName",
									friend.getNickname());
							newfriendmsg.setAttribute(
									"mynickName",
									mSharedPrefreence.getString(
											"nickname", ""));
							newfriendmsg.setAttribute(
									"myfriendArea",
									mSharedPrefreence.getString(
											"area", ""));
							newfriendmsg.setAttribute(
									"friendArea",
									friend.getAvatar());

							newfriendmsg.setAttribute(
									"istip",
									true);
							EMChatManager.getInstance()
									.importMessage(
											newfriendmsg, true);
							
							}
							
						}
						
					}
					
					// Runs for every type "1" push with a proposer, even when the friend already
					// existed; each entry is "id,millis", for example "B,123456".
					ArrayList<String> list = new ArrayList<String>();
					list = BaseApplication.getInstance().getNewFriends();
					list.add(newFriendId+","+System.currentTimeMillis());
					BaseApplication.getInstance().setNewFriends(list);
					
					}
				}else if(msg.getType().equals("2")){

					// Only isnew "1" raises the stored count and sends newfriend.aciton; other
					// values leave both untouched.
					if(msg.getIsnew().equals("1")){
					///更新数据库
					DBUtils.updateFriendCount( DBUtils.getDB(mycontext));
					Intent newfriendintent = new Intent();
					newfriendintent
							.setAction("newfriend.aciton");
					context.sendBroadcast(newfriendintent);
					}
				}
				
				break;
			case 2: // 开灯申请

				// All three branches below build the same light request message; they differ in
				// delivery and in whether kdstr is updated.
				String currentuserid = msg.getCurrentuserid();
				String applyuserid = msg.getApplyuserid();

				// In chat: import the message and broadcast both user ids so the open chat screen
				// can show the request at once.
				if (isInChat == 1) {

					EMMessage kdmsg = EMMessage
							.createReceiveMessage(EMMessage.Type.TXT);
					TextMessageBody body = new TextMessageBody("对方发来开灯申请!");
					kdmsg.addBody(body);
					kdmsg.setFrom(currentuserid);
					kdmsg.setTo(mSharedPrefreence.getString("userid", ""));

					kdmsg.setMsgTime(System.currentTimeMillis());
					kdmsg.setAttribute("msgtype",
							2);
					kdmsg.setAttribute("nickName",
							msg.getNickname());
					kdmsg.setAttribute("mynickName",
							mSharedPrefreence.getString("nickname",
									""));
					kdmsg.setAttribute("myfriendArea",
							mSharedPrefreence.getString("area", ""));
					kdmsg.setAttribute("friendArea",
							msg.getAvatar());
					kdmsg.setAttribute("friendMsk",
							msg.getMskimage());
					kdmsg.setAttribute("myfriendMsk",
							mSharedPrefreence.getString("mskimage", ""));
					EMChatManager.getInstance().importMessage(kdmsg, true);

					//更新界面
					Intent myintent = new Intent();
					myintent.putExtra("currentuserid",
							currentuserid);
					myintent.putExtra("applyuserid", applyuserid);
					myintent.setAction("com.openlight.action");
					context.sendBroadcast(myintent);

				} else if (!Utils.isApplicationBroughtToBackground(context)
						&& isInChat == 0) {

					//插入数据，不通知, 用户聊天列表时刷新
					EMMessage kdmsg = EMMessage
							.createReceiveMessage(EMMessage.Type.TXT);
					TextMessageBody body = new TextMessageBody("对方发来开灯申请!");
					kdmsg.addBody(body);
					kdmsg.setFrom(currentuserid);
					kdmsg.setTo(mSharedPrefreence.getString("userid", ""));

					kdmsg.setMsgTime(System.currentTimeMillis());
					kdmsg.setAttribute("msgtype",
							2);
					kdmsg.setAttribute("nickName",
							msg.getNickname());
					kdmsg.setAttribute("mynickName",
							mSharedPrefreence.getString("nickname",
									""));
					kdmsg.setAttribute("myfriendArea",
							mSharedPrefreence.getString("area", ""));
					kdmsg.setAttribute("friendArea",
							msg.getAvatar());
					kdmsg.setAttribute("friendMsk",
							msg.getMskimage());
					kdmsg.setAttribute("myfriendMsk",
							mSharedPrefreence.getString("mskimage", ""));
					EMChatManager.getInstance().importMessage(kdmsg, true);
					
					// kdstr is a comma-prefixed list of requesting user ids. Example: "" becomes
					// ",u1", then ",u1,u2" after a second request from u2.
					String kdstr = mSharedPrefreence.getString("kdstr", "");
					kdstr+=","+currentuserid;
					mEditor.putString("kdstr", kdstr);
					mEditor.commit();

				} else if (Utils.isApplicationBroughtToBackground(context)
						&& isInChat == 0) {
					//发notification, 并存储该message，之后进来更新界面
					ln.setBuilderId(1);
					ln.setContent("您的秘柚好友发来开灯申请");
					ln.setTitle("秘柚消息");
					ln.setNotificationId(notificationId);
					ln.setBroadcastTime(System.currentTimeMillis() + 1000);
					map.put("notificationtype", "1");
					map.put("nickName", msg.getNickname());
					map.put("friendId", msg.getNickname());
					map.put("friendArea", msg.getAvatar());
					map.put("friendMsk", msg.getMskimage());
					map.put("friendId", currentuserid);
					ln.setExtras(new JSONObject(map).toString());
					JPushInterface.addLocalNotification(context, ln);
					EMMessage kdmsg = EMMessage
							.createReceiveMessage(EMMessage.Type.TXT);
					TextMessageBody body = new TextMessageBody("对方发来开灯申请!");
					kdmsg.addBody(body);
					kdmsg.setFrom(currentuserid);
					kdmsg.setTo(mSharedPrefreence.getString("userid", ""));

					kdmsg.setMsgTime(System.currentTimeMillis());
					kdmsg.setAttribute("msgtype",
							2);
					kdmsg.setAttribute("nickName",
							msg.getNickname());
					kdmsg.setAttribute("mynickName",
							mSharedPrefreence.getString("nickname",
									""));
					kdmsg.setAttribute("myfriendArea",
							mSharedPrefreence.getString("area", ""));
					kdmsg.setAttribute("friendArea",
							msg.getAvatar());
					kdmsg.setAttribute("friendMsk",
							msg.getMskimage());
					kdmsg.setAttribute("myfriendMsk",
							mSharedPrefreence.getString("mskimage", ""));
					
					// Imported with false here, then added to the conversation directly, unlike
					// the two branches above, which import with true.
					EMChatManager.getInstance().importMessage(kdmsg, false);
					
					EMConversation conversation = EMChatManager.getInstance().getConversation(currentuserid);
					conversation.addMessage(kdmsg);
					
					String kdstr = mSharedPrefreence.getString("kdstr", "");
					kdstr+=","+currentuserid;
					mEditor.putString("kdstr", kdstr);
					mEditor.commit();
					

				}

				// Runs after whichever branch ran, and only when online: posts the push idx to
				// delpush with auth params and a 20000 ms timeout. Both callbacks are empty, so
				// the result is ignored.
				if(Utils.isNetworkConnected(context)){
					HttpUtils http = new HttpUtils(20000);
					RequestParams params = new RequestParams();
					params.addBodyParameter("idx", msg.getIdx());
					AuthUtils.setAuth(mSharedPrefreence.getString(
							"userid", ""), params);
					http.send(HttpRequest.HttpMethod.POST, "https://server.example/" + "/User/Find/delpush",
							params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {

								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}
							});
				}
				
				break;
			case 3: //开灯应答
				String currentuserid2 = msg.getCurrentuserid();
				String applyuserid2 = msg.getApplyuserid();
				// Broadcast to the screen waiting for the answer; passuserid travels under the
				// applyuserid key, next to the pass status.
				Intent myintent2 = new Intent();
				myintent2.putExtra("currentuserid", currentuserid2);
				myintent2.putExtra("applyuserid", msg.getPassuserid());				
				myintent2.putExtra("passstatus", msg.getPassstatus());
				myintent2.setAction("com.permit.action");
				context.sendBroadcast(myintent2);
				
				// Pass status "1" marks the passing user's pomelo row as lit in the local
				// database; other statuses only send the broadcast.
				if(msg.getPassstatus().equals("1")){
					DbUtils pomeloDB = DBUtils.getDB(mycontext);
					DBUtils.setPomeloOnLight(pomeloDB, msg.getPassuserid());
				}
				
				
				break;
			case 4: //丢柚子
				Intent myintent3 = new Intent();
				// Forwards the key count as pomelonum for the screen that shows thrown pomelos.
				myintent3.putExtra("pomelonum", msg.getKeynum());				
				myintent3.setAction("com.sendpomelo.action");
				context.sendBroadcast(myintent3);
				
				break;
				
			case 5:
				// Stores the message type as the auth type, then sends a local broadcast that only
				// receivers registered with LocalBroadcastManager in this process get.
				mEditor.putString("authtype", msg.getType());
				mEditor.commit();
				Intent intent4 = new Intent("com.pomelo.my.CHANGE_MY_AUTH");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent4);
				break;
			case 6:
				// A unique id equal to this device's id means the login came from here, so no
				// dialog; any other value shows the logged-in-elsewhere dialog.
				if (!Utils.getDeviceId(context).equals(msg.getUnique())) {
					createDiglog();
				}
				
				break;
			

			default:
				
				break;
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
			
			// Cancels the local notification whose id equals the push message id parsed as a long.
			JPushInterface.removeLocalNotification(context, Long.parseLong(bundle
					.getString(JPushInterface.EXTRA_MSG_ID)));
			Logs.e("EXTRA_MSG_ID.............."
					+ bundle.getString(JPushInterface.EXTRA_MSG_ID));
			Logs.e("EXTRA_NOTIFICATION_ID.............."
					+ bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			Log.e("NOTIFICATION", bundle.getString(JPushInterface.EXTRA_EXTRA));
			// Extras become a NotificationBean. Types 1 and 2 with other "1" are saved as notify
			// type 1 and raise the PL count. Types 4 and 5 are saved as notify type 2 and raise
			// the Hf count. Any other type stores nothing.
			NotificationBean bean = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA),NotificationBean.class);
			if(bean.getType()!=null && !bean.getType().equals("")){
				

			if ( bean.getType().equals("1") ||bean.getType().equals("2") ) {
				
				
				
				if( bean.getOther() !=null && bean.getOther().equals("1")){
					ManagerNotifyBean notifyBean = new ManagerNotifyBean();
					// The JPush notification id is kept as a string with its notify type, so
					// stored entries can be matched to shown notifications.
					notifyBean.setNotifyid(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)+"");
					notifyBean.setNotifytype(1+"");
					
					DbUtils dbUtils = DBUtils.getNotificationDB(context);
					DBUtils.savePlNotify(dbUtils, notifyBean);
					DBUtils.addPLCount(DBUtils.getDB(context));
				}
			}else if(bean.getType().equals("4") || bean.getType().equals("5")){
				ManagerNotifyBean notifyBean = new ManagerNotifyBean();
				notifyBean.setNotifyid(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)+"");
				notifyBean.setNotifytype(2+"");				
				DbUtils dbUtils = DBUtils.getNotificationDB(context);
				DBUtils.saveHfNotify(dbUtils, notifyBean);
				DBUtils.addHfCount(DBUtils.getDB(context));
			}

			}

			
			// Sent for every arriving notification, whatever its type, so chat screens can
			// refresh.
			Intent tiptent = new Intent();
			tiptent.setAction("chat.aciton");
			context.sendBroadcast(tiptent);
			// Lights-only builder with an auto-cancel flag, installed for the notifications JPush
			// shows after this call, so the mp3 below is the sound heard.
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
					mycontext);
			builder.statusBarDrawable = R.drawable.ic_launcher;
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			JPushInterface.setDefaultPushNotificationBuilder(builder);
			JPushInterface.setPushNotificationBuilder(1, builder);
			
			
			// Needs the sound setting on (default true) and the ring flag set. Clearing the flag
			// at once means a burst of notifications within five seconds plays the sound only
			// once.
			if (mSharedPrefreence.getBoolean("sound", true)) {
				
				if(BaseApplication.getInstance().getIsNotificationRing()){
				
				BaseApplication.getInstance().setIsNotificationRing(false);
			// Built only while mp is null; a missing file leaves it null, so no sound plays and
			// the file is tried again next time.
			if(mp ==null){
			File ringfile = new File(Environment.getExternalStorageDirectory()+"/SouthNet/sounds/friendsound.mp3");
			if(ringfile.exists()){
			     Uri fileUri = Uri.fromFile(ringfile);		
				    mp = MediaPlayer.create(BaseApplication.getInstance(), fileUri);
			}
			}
			AudioManager mAudioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
			// Plays only when both the system stream and the ring stream have a non-zero volume.
			if(mp != null && mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)!=0 && mAudioManager.getStreamVolume(AudioManager.STREAM_RING) !=0){
				
				mp.start();
			}
			
			
			// After five seconds, rebuilds the builder from the user's settings and sets the ring
			// flag again. An interrupt only cuts the wait short, and the restore still runs.
			new Thread(new Runnable() {

				            @Override

				            public void run() {

				                try {

				                    Thread.sleep(5000);

				                } catch (InterruptedException e) {

				                    e.printStackTrace();

				                }

				            			// restore the notification builder from the user's settings
				            			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				            					mycontext);
				            			// With remind off, the builder gets no status bar icon.
				            			if (mSharedPrefreence.getBoolean("remind", true)) {
				            				builder.statusBarDrawable = R.drawable.ic_launcher;
				            			} else {
				            				builder.statusBarDrawable = 0;
				            			}

				            			// Shake on gives vibrate plus lights whatever the sound
				            			// setting is; with shake off, lights only. Example: sound
				            			// false and shake true give DEFAULT_VIBRATE |
				            			// DEFAULT_LIGHTS.
				            			if (mSharedPrefreence.getBoolean("sound", true)
				            					&& !mSharedPrefreence.getBoolean("shake", true)) {
				            				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
				            			} else if (mSharedPrefreence.getBoolean("shake", true)
				            					&& !mSharedPrefreence.getBoolean("sound", true)) {
				            				builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
				            			} else if (mSharedPrefreence.getBoolean("shake", true)
				            					&& mSharedPrefreence.getBoolean("sound", true)) {
				            				builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
				            			} else {
				            				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
				            			}

				            			// With interaction or notice turned off, the choice above
				            			// is overridden: no icon, lights only.
				            			if (!mSharedPrefreence.getBoolean("interaction", true)) {
				            				builder.statusBarDrawable = 0;
				            				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
				            			}

				            			if (!mSharedPrefreence.getBoolean("notice", true)) {
				            				builder.statusBarDrawable = 0;
				            				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
				            			}
				            			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				            			JPushInterface.setDefaultPushNotificationBuilder(builder);
				            			JPushInterface.setPushNotificationBuilder(1, builder);
				            			// Lets the next arriving notification play the sound
				            			// again.
				            			BaseApplication.getInstance().setIsNotificationRing(true);

				            }

				        }).start();
			
			}
				
				
			}
			

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Stays 404 if the extras fail to parse or have no numeric notificationtype, and 404
			// opens the main screen.
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			int  notificationType = 404;
			NotificationBean bean = null;
			try {

				bean = JSONObject.parseObject(extras,
						NotificationBean.class);
				
				// Maps the push type to a screen number: "1" becomes 3, "2" becomes 4, "3" and
				// "10" become 11, and each other listed type n becomes n+1. Example: "14" becomes
				// 15, the theme screen. An unlisted or empty type keeps the notificationtype sent
				// in the extras, such as "1" from the light request notification.
				if(bean.getType() !=null && !bean.getType().equals("")){
					
					if(bean.getType().equals("1")){
						bean.setNotificationtype("3");	
					}else if(bean.getType().equals("2")){
						bean.setNotificationtype("4");
						
					}else if(bean.getType().equals("4")){
						bean.setNotificationtype("5");
					}else if(bean.getType().equals("5")){
						bean.setNotificationtype("6");
					}else if(bean.getType().equals("6")){
						bean.setNotificationtype("7");
					}else if(bean.getType().equals("7")){
						bean.setNotificationtype("8");
					}else if(bean.getType().equals("8")){
						bean.setNotificationtype("9");
					}else if(bean.getType().equals("9")){
						bean.setNotificationtype("10");
					}else if(bean.getType().equals("10") || bean.getType().equals("3")){
						bean.setNotificationtype("11");
					}else if(bean.getType().equals("11")){
						bean.setNotificationtype("12");
					}else if(bean.getType().equals("12")){
						bean.setNotificationtype("13");
					}else if(bean.getType().equals("13")){
						bean.setNotificationtype("14");
					}else if(bean.getType().equals("14")){
						bean.setNotificationtype("15");
					}else if(bean.getType().equals("15")){
						bean.setNotificationtype("16");
					}else if(bean.getType().equals("16")){
						bean.setNotificationtype("17");
					}
					
				}
				notificationType = Integer.parseInt(bean.getNotificationtype());	

			} catch (Exception e) {
			}
			
			// Screens open only when isFlag is true; it defaults to false, so without it a tap
			// does nothing here.
			if (  mSharedPrefreence.getBoolean("isFlag", false)) {
				switch (notificationType) {
				case 1: // 聊天
					final Intent toChatIntent = new Intent(context,
							ChatSubActivity.class);
					// NEW_TASK is needed on every intent here, since a receiver's context is not
					// an activity.
					toChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toChatIntent.putExtra("titleName", bean.getNickName());
					toChatIntent.putExtra("userid", bean.getFriendId());
					toChatIntent.putExtra("index", 1);
					toChatIntent.putExtra("isNotificationClick", true);
					FriendEntity entity = new FriendEntity();
					entity.setAvatar(bean.getFriendArea());
					entity.setMskImg(bean.getFriendMsk());
					// The entity carries only the avatar and mask image; it is stored under the
					// ChatSubActivity class name as its key.
					toChatIntent.putExtra(ChatSubActivity.class.getName(),entity);
					context.startActivity(toChatIntent);
					break;
				case 2:
					Intent toNewFriendIntent = new Intent(context,NewFriendAcitivity.class);
					toNewFriendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toNewFriendIntent);
					break;
				case 3:

					// Screens 3 and 4 come from push types 1 and 2 and lower the PL count raised
					// on arrival; screens 5 and 6 lower the Hf count in the same way.
					DBUtils.reducePlCount( DBUtils.getDB(context));
					Intent toUpperIntent = new Intent(context, PomeloDetail.class);
					NearByEntity nearByEntity = new NearByEntity();
					nearByEntity.setHelpid(bean.getObjectid());
					// The detail screen gets the pushed object id as help id, with the bean's
					// other field as its title.
					nearByEntity.setTitle(bean.getOther());
					nearByEntity.setUserid(mSharedPrefreence.getString(
							"userid", ""));
					toUpperIntent.putExtra("helpdata", nearByEntity);
					toUpperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toUpperIntent);

					break;
				case 4:
					
					DBUtils.reducePlCount(DBUtils.getDB(context));
					final Intent toPhotoIntent = new Intent(context,MyPhotoSubInfoActivity.class);
					toPhotoIntent.putExtra("isNotificationClick", true);
					// Appending "" turns the object id into a string; a null id becomes the text
					// "null".
					toPhotoIntent.putExtra("picId",bean.getObjectid()+"");
					toPhotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toPhotoIntent);
					break;
				case 5:	

					DBUtils.reduceHfCount(DBUtils.getDB(context));
					Intent toUpperIntent2 = new Intent(context, PomeloDetail.class);
					NearByEntity nearByEntity2 = new NearByEntity();
					nearByEntity2.setHelpid(bean.getObjectid());
					nearByEntity2.setTitle(bean.getOther());
					nearByEntity2.setUserid(mSharedPrefreence.getString(
							"userid", ""));
					toUpperIntent2.putExtra("helpdata", nearByEntity2);
					toUpperIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toUpperIntent2);

					break;
				case 6:	

					DBUtils.reduceHfCount(DBUtils.getDB(context));
				
					final Intent toPhotoIntent2 = new Intent(context,MyPhotoSubInfoActivity.class);
					toPhotoIntent2.putExtra("isNotificationClick", true);
					toPhotoIntent2.putExtra("picId",bean.getObjectid()+"");
					toPhotoIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toPhotoIntent2);

					break;
				case 7:
					Intent toMain = new Intent(context,FragActivity.class);
					toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toMain);
					// falls through: the visitor record is opened as well
				case 8:
					// Reached from both screen 7 and screen 8; it opens the current user's visitor
					// record with flag 0.
					Intent toVisitor = new Intent(context, VisitorRecordActivity.class);
					toVisitor.putExtra("flag", 0);
					toVisitor.putExtra("userid", mSharedPrefreence.getString(
							"userid", ""));
					toVisitor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toVisitor);
					break;
				case 9:
					Intent toFindHerFav = new Intent(context, FindHerFavActivity.class);
					toFindHerFav.putExtra("pagernum", 1);
					toFindHerFav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toFindHerFav);
					break;
				case 10:

					Intent toMyPhoto = new Intent(context, FragActivity.class);
					// Screens 10, 11 and 12 all open the main activity and differ only in
					// pushTurnType 1, 2 and 3.
					toMyPhoto.putExtra("pushTurnType", 1);
					toMyPhoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toMyPhoto);
					
					break;
				case 11:
					final Intent toMyInfo = new Intent(context, FragActivity.class);
					toMyInfo.putExtra("pushTurnType", 2);
					toMyInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toMyInfo);
					break;
					
				case 12:
					Intent toMyFriend = new Intent(context, FragActivity.class);
					toMyFriend.putExtra("pushTurnType", 3);
					toMyFriend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toMyFriend);
					break;
					
				case 13:
					Intent tofind_her = new Intent(context, FindHerActivity.class);
					tofind_her.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(tofind_her);
					
					break;
					
				case 14:
					final Intent toGuest2 = new Intent(context,
							GuestActivity2.class);
					// The pushed object id is passed on as the user id of the guest page to open.
					toGuest2.putExtra("userid", bean.getObjectid());
					toGuest2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toGuest2);
					break;
					
				case 15:
					final Intent toTheme = new Intent(context,ThemeTogetherActivity.class);
					toTheme.putExtra("schoolflag", bean.getObjectid());
					toTheme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toTheme);
					
					break;
					
				case 16:
					final Intent toSystem = new Intent(context,ChatSystemActivity.class);
					toSystem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toSystem);
				    
					break;
					
				case 17:
					Intent toNewFriendIntent2 = new Intent(context,NewFriendAcitivity.class);
					toNewFriendIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(toNewFriendIntent2);
					break;
				// Screens 999 and 404 both open the main activity with no extras.
				case 999:
					Intent mainIntent = new Intent(context, FragActivity.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
					break;
				case 404: // 不带任何参数
					Intent mainIntent2 = new Intent(context, FragActivity.class);
					mainIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent2);

					break;
				default:

					break;
				}
			}
		}
	}

	/**
	 * Preferences file named after BaseApplication's fully qualified class name, in private mode.
	 * Both fields are filled only while null, so repeated calls on the same instance reuse them.
	 */
	private void getShared(Context context) {
		if (mSharedPrefreence == null) {

			mSharedPrefreence = context.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}

	}
	
/**
 * Shows a non-cancelable dialog on the activity BaseApplication reports as current, with only its
 * negative button left visible, so the user must press it. Any exception, such as no current
 * activity, is swallowed and no dialog appears.
 */
private void createDiglog() {
		
		try {
			CustomDialog.Builder b = new CustomDialog.Builder(BaseApplication.getInstance().getNowActivity());
			View view = BaseApplication.getInstance().getNowActivity().getLayoutInflater().inflate(R.layout.newpwddialog,null);
			
			view.findViewById(R.id.title_icon_tv).setVisibility(View.GONE);
			view.findViewById(R.id.title_ic).setVisibility(View.GONE);
			view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			view.findViewById(R.id.updateEditText).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.title_text)).setText("系统消息");
			view.findViewById(R.id.updateTextView).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.updateTextView)).setText("该账号在其他设备上登录");
			b.setView(view);
			b.HiddenTitle(false);
			view.findViewById(R.id.negativeButton).setOnClickListener(  
					new android.view.View.OnClickListener() {  
						@Override  
						public void onClick(View v) {  
							// Logs out fully: resets the push alias, logs out of chat, stops push,
							// opens the login screen, wipes the pomelo, count and friend tables,
							// resets preferences, then closes the dialog and the current activity.
							if(mDialog != null ){
								
								JPushInterface.setAliasAndTags(mycontext, "9999999999", null, new TagAliasCallback(){
									@Override
										public void gotResult(int arg0, String arg1,
												Set<String> arg2) {
										
									}
								});
								EMChatManager.getInstance().logout();
								JPushInterface.stopPush(mycontext);
								BaseApplication
								.getInstance().getNowActivity().startActivity(new Intent(BaseApplication
								.getInstance().getNowActivity(),LoginActivity.class));
								
								DbUtils db5 = DBUtils.getDB(mycontext);
								DBUtils.delAllPomelo(db5);
								DBUtils.delAllCount(db5);
								DBUtils.delFriendList(db5);
								
								// Read before the clear below wipes them. Missing keys take these
								// defaults: the first two false, the other three true. Whatever is
								// read here is written back.
								boolean isNearFirst = mSharedPrefreence.getBoolean("isNearFrist", false);
								boolean isMyFirst = mSharedPrefreence.getBoolean("ismyFrist", false);
								boolean isAddFriend = mSharedPrefreence.getBoolean("isaddfriend", true);
								boolean isFindFirst = mSharedPrefreence.getBoolean("isfindfrist", true);
								boolean isHelpFirst = mSharedPrefreence.getBoolean("isHelpFrist", true);
									
								// Clears every key in the file, including userid and the kdstr
								// list.
								mEditor.clear().commit();
								
								mEditor.putBoolean("isNearFrist", isNearFirst);
								mEditor.putBoolean("ismyFrist", isMyFirst);
								mEditor.putBoolean("isaddfriend", isAddFriend);
								mEditor.putBoolean("isfindfrist", isFindFirst);
								mEditor.putBoolean("isHelpFrist", isHelpFirst);
								
								// Second commit, which restores only the five first-run flags;
								// every other setting returns to its default.
								mEditor.commit();
								
								// Dismissed before the owning activity is finished.
								mDialog.dismiss();
								BaseApplication.getInstance().getNowActivity().finish();
								
								
							}
						}  
					});  
			
			
			mDialog= b.create();
			mDialog.setCancelable(false);
			mDialog.show();
			
		} catch (Exception e) {

			
		}
	}
}
