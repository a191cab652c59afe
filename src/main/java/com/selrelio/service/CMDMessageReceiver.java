/*
 * Handles chat command messages and applies them to the local database, keyed by the sender's id.
 * The action string selects the change: marking a pomelo or a friend as no longer chatting, or
 * updating a friend's avatar or nickname. The two update cases broadcast com.refresh.friend.action
 * after storing the change.
 */
package com.selrelio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.DbUtils;
import com.ixvatra.wswx.utils.DBUtils;

public class CMDMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	intent.getStringExtra("msgid");
		EMMessage message = intent.getParcelableExtra("message");
		CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
		String aciton = cmdMsgBody.action;
		Log.e("aciton--", aciton + "----------");
		DbUtils db = DBUtils.getDB(context);
		// Unknown actions are only logged and change nothing.
		if(aciton.equals("pomelodelete")){
			DBUtils.setPomeloNotchat(db, message.getFrom());
		}else if(aciton.equals("frienddelete")){
			DBUtils.setFriendNotchat(db, message.getFrom());
		}else if(aciton.equals("changeavatar")){
			// getStringAttribute declares EaseMobException; any such failure is only printed, and
			// nothing is stored.
			try {
				// Both avatar attributes must be present; if either is null, nothing is stored and
				// no refresh is sent.
				if(message.getStringAttribute("avatar") != null && message.getStringAttribute("mskavatar") != null){
					DBUtils.setFriendAvatar(db, message.getFrom() , message.getStringAttribute("avatar") , message.getStringAttribute("mskavatar"));
				Intent mIntent = new Intent("com.refresh.friend.action");
				context.sendBroadcast(mIntent);
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			
		}else if(aciton.equals("changenickname")){
			try {
				if(message.getStringAttribute("nickname") != null){
					DBUtils.setFriendNickName(db, message.getFrom(),message.getStringAttribute("nickname"));
					Intent mIntent = new Intent("com.refresh.friend.action");
					context.sendBroadcast(mIntent);
					}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
    }
}
