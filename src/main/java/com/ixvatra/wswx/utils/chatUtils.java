/*
 * Converts chat messages from the EaseMob SDK into ReceiverMessageEntity objects for display, and
 * filters, sorts, counts, searches and deletes the conversations held by the EMChatManager
 * singleton. Messages are grouped by an integer "msgtype" attribute: the two chat categories use 1
 * and 2, and 0 marks the placeholder that addEmptyMessage puts into an empty conversation. Most
 * filters read this attribute with the one-argument getIntAttribute, which throws EaseMobException
 * when it is missing; the error is printed and that message is skipped. The conversation loaders
 * end by calling one of the two sort methods, deleteAllMyConversation builds on
 * getAllMiyouMessage, and showImageView passes image display to ImageCache or LoadImageTask.
 */
package com.ixvatra.wswx.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.lidroid.xutils.DbUtils;
import com.ixvatra.wswx.activity.ShowBigImage;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.ReceiverMessageEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds only static helpers with no fields; every method works on conversations passed in or
 * fetched from EMChatManager.getInstance().
 */
public class chatUtils {
	
	/**
	 * 消息转换
	 * @param message
	 * @param type
	 * @param fromHeadPicUrl
	 * @param toHeadPicUrl
	 * @return
	 */
	public static ReceiverMessageEntity toMessageEntity(EMMessage message,int type,String fromHeadPicUrl,String toHeadPicUrl){
		// Fills one entity from a text or image message; for any other message type, content and
		// type stay unset.
		ReceiverMessageEntity entity=new ReceiverMessageEntity();
		if(message.getType()==EMMessage.Type.TXT){
			entity.setContent(((TextMessageBody)message.getBody()).getMessage());
			// Text messages keep the caller's type code, for example 1 for sent and 2 for
			// received, as toMessageListEntity passes them.
			entity.setType(type+"");
		}else if(message.getType()==EMMessage.Type.IMAGE){
			// Image messages ignore the type argument: a sent image gets "5" and a received one
			// gets "6", and both use the local file path as content.
			if(message.direct==EMMessage.Direct.SEND){
				entity.setContent(((ImageMessageBody)message.getBody()).getLocalUrl());
				entity.setType("5");
			}else{
				entity.setContent(((ImageMessageBody)message.getBody()).getLocalUrl());
				entity.setType("6");
			}
		}
		// A message with no msgtype attribute throws here; the error is printed, msgType stays
		// unset, and the remaining fields are still filled.
		try {
			entity.setMsgType(message.getIntAttribute("msgtype")+"");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		entity.setFromId(message.getFrom());
		
		entity.setMessage(message);
		entity.setFromHeadPicUrl(fromHeadPicUrl);
		entity.setToHeadPicUrl(toHeadPicUrl);
		// Turns the millisecond send time into text in the device's default time zone, for example
		// "2020-01-02 03:04:05".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
		entity.setTime(formatter.format(message.getMsgTime()));
		return entity;
	}
	/**
	 * 录音消息转换
	 * @param message
	 * @param type
	 * @param fromHeadPicUrl
	 * @param toHeadPicUrl
	 * @return
	 */
	public static ReceiverMessageEntity toRecordMessageEntity(EMMessage message,int type,String fromHeadPicUrl,String toHeadPicUrl){
		ReceiverMessageEntity entity=new ReceiverMessageEntity();
		// The body length is turned into text with "s" appended, so a length of 7 becomes "7s".
		entity.setCountTime(((VoiceMessageBody)message.getBody()).getLength()+"s");
		entity.setType(type+"");
		entity.setFromHeadPicUrl(fromHeadPicUrl);
		entity.setToHeadPicUrl(toHeadPicUrl);
		// The entity's voice file is the body's local path, not a remote one.
		entity.setVoicefile(((VoiceMessageBody)message.getBody()).getLocalUrl());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
		entity.setTime(formatter.format(message.getMsgTime()));
		try {
			entity.setMsgType(message.getIntAttribute("msgtype")+"");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		entity.setMessage(message);
		entity.setFromId(message.getFrom());
		return entity;
	}
	
	
	/**
	 *  消息list转换
	 * @param list
	 * @param toHeadPicUrl
	 * @param fromHeadPicUrl
	 * @return
	 */
	public static ArrayList<ReceiverMessageEntity> toMessageListEntity(List<EMMessage> list,String toHeadPicUrl,String fromHeadPicUrl){
		// Maps each message by type and direction to a display code: voice gets 4 when received
		// and 3 when sent, text gets 2 and 1, and images pass 2 and 1, which toMessageEntity then
		// replaces with 6 and 5.
		ArrayList<ReceiverMessageEntity> msglist=new ArrayList<ReceiverMessageEntity>();
		for (int i = 0; i < list.size(); i++) {
			// Messages of any other type keep this blank entity, so the result has exactly one
			// entry per input message, in the same order.
			ReceiverMessageEntity entity = new ReceiverMessageEntity();
			if (list.get(i).getType() == EMMessage.Type.VOICE) {
				if (list.get(i).direct == EMMessage.Direct.RECEIVE) {
					// This method's toHeadPicUrl goes into the converters' fromHeadPicUrl
					// parameter, and its fromHeadPicUrl goes into their toHeadPicUrl.
					entity = toRecordMessageEntity(list.get(i), 4, toHeadPicUrl, fromHeadPicUrl);
				} else {
					entity = toRecordMessageEntity(list.get(i), 3, toHeadPicUrl, fromHeadPicUrl);
				}
			} else if (list.get(i).getType() == EMMessage.Type.TXT) {
				if (list.get(i).direct == EMMessage.Direct.RECEIVE) {
					entity = toMessageEntity(list.get(i), 2, toHeadPicUrl, fromHeadPicUrl);
				} else {
					entity = toMessageEntity(list.get(i), 1, toHeadPicUrl, fromHeadPicUrl);
				}
			}else if (list.get(i).getType() == EMMessage.Type.IMAGE) {
				if (list.get(i).direct == EMMessage.Direct.RECEIVE) {
					entity = toMessageEntity(list.get(i), 2, toHeadPicUrl, fromHeadPicUrl);
				} else {
					entity = toMessageEntity(list.get(i), 1, toHeadPicUrl, fromHeadPicUrl);
				}
			}
			// Sets the source message again, so the blank entities for other types also carry it.
			entity.setMessage(list.get(i));
			msglist.add(entity);
		}
		return msglist;
	}
	
	/**
	 * 获取当前会话的所有陌生人内容
	 * @param conversation
	 * @return
	 */
	public static List<EMMessage> getNowConversation(EMConversation conversation){
		// Keeps messages whose msgtype is 1, in conversation order; messages without the attribute
		// are left out.
		List<EMMessage> friendlist = new ArrayList<EMMessage>();
		List<EMMessage> list = conversation.getAllMessages();
		for (int i = 0; i < list.size(); i++) {
			try {
				if (list.get(i).getIntAttribute("msgtype") == 1) {
					friendlist.add(list.get(i));
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return friendlist;
	}
	
	/**
	 * 获取当前会话的所有觅友内容
	 * @param conversation
	 * @return
	 */
	public static List<EMMessage> getNowMYConversation(EMConversation conversation) {
		List<EMMessage> miYoulist = new ArrayList<EMMessage>();
		conversation.getAllMessages();
		// Uses the same filter as getNowConversation, but for msgtype 2.
		for (EMMessage msg : conversation.getAllMessages()) {
			try {
				if (msg.getIntAttribute("msgtype") == 2) {
					miYoulist.add(msg);
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return miYoulist;
	}
	

	/**
	 * 获取所有的聊天消息
	 * @return
	 */
	public static List<EMConversation> loadConversationsWithRecentChat() {
		//获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		//过滤掉messages size为0的conversation
		List<EMConversation> conversationList = new ArrayList<EMConversation>();
		// Empty conversations are dropped before sorting, because the comparator reads each
		// conversation's last message.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				conversationList.add(conversation);
			}
		}
		// Orders the conversations newest first by the time of their last message, whatever its
		// msgtype.
		sortConversationByLastChatTime(conversationList);
		return conversationList;
	}
	

	/**
	 * 获取聊天记录里面那些有觅友消息的会话
	 * @return
	 */
	public static List<EMConversation> getAllMiyouMessage() {
		//获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		//过滤掉messages size为0的conversation
		List<EMConversation> conversationList = new ArrayList<EMConversation>();
		// Keeps conversations that hold at least one msgtype 2 message, then orders them by their
		// newest msgtype 2 message rather than their overall last message.
		for (EMConversation conversation : conversations.values()) {
			int type = 0;
			// The try block wraps the whole scan, so a message without msgtype ends the scan of
			// that conversation, and a msgtype 2 message after it is not seen.
			try {
				List<EMMessage> msglist = conversation.getAllMessages();
				for (EMMessage msg : msglist) {
					if (msg.getIntAttribute("msgtype") == 2) {
						type = 2;
						break;
					}
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			if (conversation.getAllMessages().size() != 0 && type == 2) {
				conversationList.add(conversation);
			}
		}
		sortConversationByLastChatTime2(conversationList);
		return conversationList;
	}

	
	/**
	 * 获取聊天记录里面那些有陌生消息的会话
	 * @return
	 */
	public static List<EMConversation> getAllFriendMessage() {
		//获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		//过滤掉messages size为0的conversation
		List<EMConversation> conversationList = new ArrayList<EMConversation>();
		// Works like getAllMiyouMessage but for msgtype 1, and sorts by the overall last message
		// through sortConversationByLastChatTime.
		for (EMConversation conversation : conversations.values()) {
			int type = 0;
			try {
				List<EMMessage> msglist = conversation.getAllMessages();
				for (EMMessage msg : msglist) {
					if (msg.getIntAttribute("msgtype") == 1) {
						type = 1;
						break;
					}
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			if (conversation.getAllMessages().size() != 0 && type == 1) {
				conversationList.add(conversation);
			}
		}
		sortConversationByLastChatTime(conversationList);
		return conversationList;
	}

	/**
	 * 根据最后一条消息的时间排序,陌生人
	 * 
	 */
	public static void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts in descending order: returning 1 when con2 is newer puts con2 first, so
		// conversations whose last times are 100 and 200 end up with the 200 one ahead. Every
		// conversation in the list must have a last message.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * 根据最后一条消息的时间排序，觅友
	 * 
	 */
	public static void sortConversationByLastChatTime2(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {

			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				// Uses each conversation's newest msgtype 2 message as the sort key, so a newer
				// msgtype 1 message does not move a conversation in this order.
				EMMessage con2LastMessage = null;
				List<EMMessage> list1 = con2.getAllMessages();
				List<EMMessage> list2 = con1.getAllMessages();
				// Walks backwards: i counts down from size to 1, and index i - 1 goes from the
				// last element to the first.
				for (int i = list1.size(); i != 0; i--) {
					// The two-argument getIntAttribute returns the default 1 when msgtype is
					// missing, so nothing is thrown and such messages never match 2.
					if (list1.get(i - 1).getIntAttribute("msgtype", 1) == 2) {
						con2LastMessage = list1.get(i - 1);
						break;
					}
				}
				EMMessage con1LastMessage = null;
				for (int i = list2.size(); i != 0; i--) {
					if (list2.get(i - 1).getIntAttribute("msgtype", 1) == 2) {
						con1LastMessage = list2.get(i - 1);
						break;
					}
				}
				// Both conversations must contain a msgtype 2 message, which holds for lists built
				// by getAllMiyouMessage.
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	/** 显示图片 
	 * 
	 * @param thumbernailPath	缩略图路径
	 * @param iv	控件
	 * @param localFullSizePath	本地图路径
	 * @param remoteDir	远端地址
	 * @param message
	 * @param activity
	 * @param ivTop
	 * @return
	 */
	@SuppressLint("NewApi") public static boolean showImageView(String thumbernailPath, final ImageView iv, final String localFullSizePath, String remoteDir,
			final EMMessage message, final Activity activity,final ImageView ivTop) {
		// Copied into a final local so the click listener can capture it.
		final String remote = remoteDir;
		// On a cache hit the thumbnail shows at once and the full-size viewer is wired up; on a
		// miss all of this is left to LoadImageTask.
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//查看大图片
					Intent intent = new Intent(activity, ShowBigImage.class);
					// Whether the full-size file exists is checked at click time, so an image
					// downloaded after binding opens from disk.
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						// The local full size pic does not exist yet.
						// ShowBigImage needs to download it from the server
						// first
						intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
						intent.putExtra("remotepath", remote);
					}
					// A read receipt is sent at most once per message, only for received messages
					// outside group chat, and isAcked is set so later clicks skip the call; if the
					// call fails, the error is printed and the viewer still opens.
					if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
							&& message.getChatType() != EMMessage.ChatType.GroupChat) {
						try {
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);
				}
			});
			// Resizes the overlay ivTop to match iv; its layout params are cast to RelativeLayout
			// params, so ivTop must sit in a RelativeLayout or the cast throws.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) ivTop.getLayoutParams();
			params.height=Utils.getHeight(iv);
			params.width=Utils.getWidth(iv);
			ivTop.setLayoutParams(params);
			
		} else {
			// The task gets the thumbnail path, full-size path, remote path, chat type, target
			// view, activity and message in that order.
			LoadImageTask loadImageTask= new LoadImageTask();
			loadImageTask.execute(thumbernailPath, localFullSizePath, remote, message.getChatType(), iv, activity, message);
			loadImageTask.setOnComplete(new LoadImageTask.onDownloadComplete() {
				@Override
				public void onSetHeight() {
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) ivTop.getLayoutParams();
					params.height=Utils.getHeight(iv);
					params.width=Utils.getWidth(iv);
				}
			});
		}

		// Returns true whichever branch ran.
		return true;
	}
	
	/**
	 * 获取图片路径
	 * @param remoteUrl
	 * @return
	 */
	public static String getImagePath(String remoteUrl) {
		// Uses the text after the last "/" as the file name, so "a/b/c.jpg" gives "c.jpg" inside
		// the SDK image directory; a string with no "/" is used whole, because lastIndexOf returns
		// -1 and the start becomes 0.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		EMLog.d("msg", "image path:" + path);
		return path;

	}

	/**
	 * 获取缩略图路径
	 * @param thumbRemoteUrl
	 * @return
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		// Extracts the name the same way and adds a "th" prefix, so "a/b/c.jpg" maps to "thc.jpg"
		// in the same directory, apart from the full image.
		String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
	}
	
	
	/**
	 * 空的消息
	 * type 	消息类型
	 *   	1 文字类
	 *   	2 录音类
	 *   	3 图片类
	 * @param conversation
	 */
	public static void addEmptyMessage(EMConversation conversation,FriendEntity mFriendEntity ,int type,int chatType){
		// A placeholder is added only to a conversation with no messages; once it holds any
		// message, later calls do nothing.
		if (conversation.getAllMessages().size() <= 0) {
			EMMessage message = null;
			// Type 1, 2 or 3 selects a text, voice or image message; any other value leaves
			// message null.
			switch (type) {
			case 1:
				message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
				break;
			case 2:
				message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
				break;
			case 3:
				message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
				break;
			default:
				break;
			}
			//觅友
			if(chatType==4){
				message.setAttribute("friendArea", mFriendEntity.getAvatar());
				message.setAttribute("msgtype", 0);
			}else if(chatType==1){//陌生人
				message.setAttribute("friendArea", mFriendEntity.getMskImg());
				message.setAttribute("msgtype", 0);
			}
			message.setAttribute("nickName", mFriendEntity.getNickname());
			// Fixed receipt and sender ids are set; then the message is added to the conversation
			// and saved through the chat manager.
			message.setReceipt("296");
			message.setFrom("260");
			conversation.addMessage(message);
			EMChatManager.getInstance().saveMessage(message,false);
			
		}
	}
	
	/**
	 * 获取内容为空的消息
	 * 
	 * @param conversation
	 * @return
	 */
	public static EMMessage getEmptyMessage(EMConversation conversation) {
		// Returns the first msgtype 0 message, normally the placeholder from addEmptyMessage, or
		// null if there is none; messages without msgtype are skipped.
		List<EMMessage> list = conversation.getAllMessages();
		for (EMMessage msg : list) {
			try {
				if (msg.getIntAttribute("msgtype") == 0) {
					return msg;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 重新登陆环信服务器
	 * @param userid
	 */
	public static void reLoginToHx(String userid){
		// Logs in with the given user id and a fixed password; all three callbacks are empty, so
		// success, progress and failure are not reported to the caller.
		EMChatManager.getInstance().login(userid, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onProgress(int progress, String status) {
				
			}
			@Override
			public void onError(int code, String message) {
				
			}
		});
	}
	
	/**
	 *获取未读消息数
	 */
	public static int getNoReadCount(EMConversation conver) {
		// Counts messages that are unread, received and tagged msgtype 1; sent messages never
		// count.
		int i = 0;
		for (EMMessage msg : conver.getAllMessages()) {
			try {
				if (msg.isUnread()) {
					if (msg.getIntAttribute("msgtype") == 1 && msg.direct == EMMessage.Direct.RECEIVE)
						i++;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return i;
	}
	
	/**
	 *获取未读消息数 觅友
	 */
	public static int getMiyouNoReadCount(EMConversation conver) {
		// Counts like getNoReadCount(conver), but for msgtype 2.
		int i = 0;
		for (EMMessage msg : conver.getAllMessages()) {
			try {
				if (msg.isUnread()) {
					if (msg.getIntAttribute("msgtype") == 2 && msg.direct == EMMessage.Direct.RECEIVE)
						i++;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return i;
	}
	
	/**
	 * 获取全部未读消息数
	 * @return
	 */
	public static int getNoReadCount() {
		// Counts every unread received message in every conversation, whatever its msgtype, so
		// placeholders and untagged messages count too; no attribute is read, so nothing is caught
		// here.
		int friendNo = 0;
		Hashtable<String, EMConversation> conversationTable = EMChatManager.getInstance().getAllConversations();
		for (EMConversation conver : conversationTable.values()) {
			for (EMMessage msg : conver.getAllMessages()) {
				if (msg.isUnread()) {
					if (msg.direct == EMMessage.Direct.RECEIVE)
						friendNo++;
				}
			}
		}
		return friendNo;
	}
	
	/**
	 *获取全部陌生人未读消息数
	 */
	public static int getAllNoReadCount() {
		// Equals getNoReadCount(conver) summed over every conversation.
		int i = 0;
		Hashtable<String, EMConversation> conversationTable = EMChatManager.getInstance().getAllConversations();
		for (EMConversation conver : conversationTable.values()) {
			for (EMMessage msg : conver.getAllMessages()) {
				try {
					if (msg.isUnread()) {
						if (msg.getIntAttribute("msgtype") == 1 && msg.direct == EMMessage.Direct.RECEIVE)
							i++;
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}
	
	/**
	 *获取全部觅友未读消息数
	 */
	public static int getAllMYNoReadCount() {
		// Equals getMiyouNoReadCount summed over every conversation.
		int i = 0;
		Hashtable<String, EMConversation> conversationTable = EMChatManager.getInstance().getAllConversations();
		for (EMConversation conver : conversationTable.values()) {
			for (EMMessage msg : conver.getAllMessages()) {
				try {
					if (msg.isUnread()) {
						if (msg.getIntAttribute("msgtype") == 2 && msg.direct == EMMessage.Direct.RECEIVE)
							i++;
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}

	/**
	 * 读取没有读过的陌生消息
	 * @param conver
	 */
	public static void resetUnsetMsgCount(EMConversation conver) {
		// Needs a message at position 0; it then loads up to 100 more stored messages from the
		// database, starting from that message's id, before scanning.
		if (conver != null && conver.getMessage(0) != null) {
			conver.loadMoreMsgFromDB(conver.getMessage(0).getMsgId(), 100);
			for (EMMessage msg : conver.getAllMessages()) {
				try {
					// For each unread msgtype 1 message it calls getMessage by id; the returned
					// message is not used, so the only effect is whatever getMessage does inside
					// the SDK.
					if (msg.isUnread()) {
						if (msg.getIntAttribute("msgtype") == 1)
							conver.getMessage(msg.getMsgId());
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 读取没有读过的觅友消息
	 * @param conver
	 */
	public static void resetMyUnsetMsgCount(EMConversation conver) {
		// Works like resetUnsetMsgCount, but for msgtype 2 messages.
		if (conver != null && conver.getMessage(0) != null) {
			conver.loadMoreMsgFromDB(conver.getMessage(0).getMsgId(), 100);
			for (EMMessage msg : conver.getAllMessages()) {
				try {
					if (msg.isUnread()) {
						if (msg.getIntAttribute("msgtype") == 2)
							conver.getMessage(msg.getMsgId());
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/**
	 * 清空所有的消息
	 */
	public static void deleteAllMsg(){
		// Deletes each conversation through the chat manager, keyed by its user name.
		Hashtable<String, EMConversation> conversationTable = EMChatManager.getInstance().getAllConversations();
		for (EMConversation conver : conversationTable.values()) {
			EMChatManager.getInstance().deleteConversation(conver.getUserName());
		}
	}
	
	/**
	 * 获取会话中觅友消息的数量
	 */
	public static int getAllMiyouCount(EMConversation conver){
		// Counts msgtype 2 messages and skips untagged ones; deleteMyConversation uses this count
		// as its loop condition.
		int num = 0;
		for (EMMessage message : conver.getAllMessages()) {
			try {
				if (message.getIntAttribute("msgtype") == 2) {
					num++;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	
	/**
	 * 获取会话中陌生消息的数量
	 */
	public static int getAllfriendCount(EMConversation conver){
		// Counts msgtype 1 messages; deletefriendConversation uses this count as its loop
		// condition.
		int num = 0;
		for (EMMessage message : conver.getAllMessages()) {
			try {
				if (message.getIntAttribute("msgtype") == 1) {
					num++;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	
	/**
	 * 删除陌生人消息
	 */
	public static void deletefriendConversation(String userid){
		EMConversation conver =EMChatManager.getInstance().getConversation(userid);
		if (conver.getAllMessages().size() != 0) {
			// Loads up to 100 more stored messages first, so tagged messages from that database
			// history are removed as well.
			conver.loadMoreMsgFromDB(conver.getAllMessages().get(0).getMsgId(), 100);
		}
		// 删除时列表会变短，循环直到没有陌生消息为止
		while (getAllfriendCount(conver) > 0) {
			List<EMMessage> list = conver.getAllMessages();
			// Each pass reads the list again and the count is checked again, so with two adjacent
			// msgtype 1 messages, the second may be passed over in one pass and removed in the
			// next.
			for (int i = 0; i < list.size(); i++) {
				EMMessage message = list.get(i);
				try {
					if (message.getIntAttribute("msgtype") == 1) {
						conver.removeMessage(message.getMsgId()); 
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 删除觅友的消息
	 * @param userid
	 */
	public static void deleteMyConversation(String userid){
		EMConversation conver =EMChatManager.getInstance().getConversation(userid);
		// Only a non-null conversation with messages is changed; the history load and removal loop
		// work like deletefriendConversation, but for msgtype 2.
		if (conver!=null&&conver.getAllMessages().size() != 0) {
			conver.loadMoreMsgFromDB(conver.getAllMessages().get(0).getMsgId(), 100);
			// 删除时列表会变短，循环直到没有觅友消息为止
			while (getAllMiyouCount(conver) > 0) {
				List<EMMessage> list = conver.getAllMessages();
				for (int i = 0; i < list.size(); i++) {
					EMMessage message = list.get(i);
					try {
						if (message.getIntAttribute("msgtype") == 2) {
							conver.removeMessage(message.getMsgId());
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * 删除所有的觅友会话
	 */
	public static void deleteAllMyConversation(){
		// Removes only the msgtype 2 messages from each conversation that has any; the
		// conversations and their other messages remain.
		List<EMConversation> list=getAllMiyouMessage();
		for (EMConversation conver : list) {
			deleteMyConversation(conver.getUserName());
		}
	}
	
	/**
	 *删除所有的觅友会话同时删除未读消息数
	 */
	public static void deleteAllMyConversation(DbUtils db){
		List<EMConversation> list=getAllMiyouMessage();
		for (EMConversation conver : list) {
			deleteMyConversation(conver.getUserName());
			// Also clears the stored unread count for that user under category "2" in the given
			// database.
			DBUtils.deleteNoReadCount(db,conver.getUserName(), "2");
		}
	}
	
	/**
	 * 获取最后一条消息未读的会话数
	 * @return
	 */
	public static int getNoReadConversation() {
		// Counts conversations whose last message is unread; if the manager, its map or the map's
		// values are null, the result is 1 rather than 0.
		int num=0;
		if (EMChatManager.getInstance() != null && EMChatManager.getInstance().getAllConversations() != null
				&& EMChatManager.getInstance().getAllConversations().values() != null) {
			for (EMConversation conver : EMChatManager.getInstance().getAllConversations().values()) {
				// Conversations with no last message are not counted.
				if (conver != null && conver.getLastMessage() != null && conver.getLastMessage().isUnread()) {
					num += 1;
				}
			}
		} else {
			num = 1;
		}
		return num;
	}
	
	/**
	 * 模糊查询聊天记录
	 */
	public static List<EMMessage> searchMessage(String userid,String keyword){
		// Returns text messages tagged msgtype 1 whose body contains the keyword as a
		// case-sensitive substring, in conversation order; messages without msgtype are skipped.
		List<EMMessage> resultList=new ArrayList<EMMessage>();
		EMConversation conver =EMChatManager.getInstance().getConversation(userid);
		for (EMMessage msg : conver.getAllMessages()) {
			try {
				if (msg.getType() == EMMessage.Type.TXT) {
					if (msg.getIntAttribute("msgtype") == 1) {
						if (((TextMessageBody) msg.getBody()).getMessage().contains(keyword)) {
							resultList.add(msg);
						}
					}  
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
}
