package com.ixvatra.wswx.utils;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixvatra.wswx.bean.FriendEntity;
import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * Tells every friend in the local friend table about a new avatar or nickname, with a command
 * message that CMDMessageReceiver reads: action "changeavatar" with attributes "avatar" and
 * "mskavatar", or action "changenickname" with attribute "nickname".
 */
public class CmdMsgUtils {

	public static void sendAvatarCmd(String avatar, String mskavatar, DbUtils db) {
		for (FriendEntity friend : DBUtils.getFriendList(db)) {
			EMMessage msg = create("changeavatar", friend.getUserid());
			msg.setAttribute("avatar", avatar);
			msg.setAttribute("mskavatar", mskavatar);
			send(msg);
		}
	}

	public static void sendNickNameCmd(String nickname, DbUtils db) {
		for (FriendEntity friend : DBUtils.getFriendList(db)) {
			EMMessage msg = create("changenickname", friend.getUserid());
			msg.setAttribute("nickname", nickname);
			send(msg);
		}
	}

	private static EMMessage create(String action, String to) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		msg.addBody(new CmdMessageBody(action));
		msg.setReceipt(to);
		return msg;
	}

	private static void send(EMMessage msg) {
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
