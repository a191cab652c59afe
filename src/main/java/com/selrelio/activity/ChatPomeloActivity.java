/*
 * Shows the user's pomelo conversations as a swipe-to-delete list, built from local pomelo rows
 * joined with the latest matching chat message from the Easemob SDK. findViews wires the header,
 * swipe menu, item clicks and adapter, and registers a receiver for new-message broadcasts.
 * onResume and that receiver both reset paging and rebuild mReceiverList through getList, while
 * the adapter's load-more callback appends later pages through getMoreList. mReceiverList is the
 * one list shared by the adapter, the click handlers and both loaders, so changes to it are
 * followed by notifyDataSetChanged.
 */
package com.selrelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.adapter.ChatPomeloAdapter;
import com.selrelio.util.XMPPHelper;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.Pomelo;
import com.ixvatra.wswx.bean.SendMessageEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.chatUtils;
import com.ixvatra.wswx.view.swipelistview.SwipeMenu;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuCreator;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuItem;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatPomeloActivity extends com.ixvatra.wswx.base.BaseActivity{
	
	
	private SwipeMenuListView chatPomeloListView;
	private ChatPomeloAdapter mChatPomeloAdapter;
	private List<SendMessageEntity> mSendList;
	private List<SendMessageEntity> mReceiverList;
	private List<EMConversation> converlist;
	private SwipeMenuCreator creator; 
	private DBUtils db;
	private DbUtils pomeloDB;
	/**
	 * Holds page 0 of pomelo rows as last read by getList.
	 */
	private List<Pomelo> myPomeloList;
	private PomeloBroadCast mPomeloBroad;
	private newMsgBroadcast broadcast;
	private IntentFilter mIntentFilter;
	/**
	 * Rows read by PomeloBroadCast, one per toJid.
	 */
	private List<DbModel> mModelList;
	/**
	 * Page index passed to DBUtils.getPomeloList; reset to 0 by onResume and newMsgBroadcast, and
	 * raised by one on each load-more.
	 */
	private int current = 0;
	
	/**
	 * Rebuilds mReceiverList from stored SendMessageEntity rows, then installs its own item-click
	 * listener and a fresh adapter over that list.
	 */
	class PomeloBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			if(mReceiverList !=null){
				mReceiverList.clear();
			}
			// Only rows whose idx column equals "1" are read.
			WhereBuilder whereBuilder = WhereBuilder.b("idx", "=", "1");
			try {
				// groupBy("toJid") keeps one row per recipient, and the result is ordered by id
				// descending.
				mModelList = BaseApplication.getInstance()
						.getInstanceDbUtils()
						.findDbModelAll(
		Selector.from(SendMessageEntity.class)
				.select("id",
						"toJid",
						"content", "time", "type",
						"countTime",
						"fromHeadPicUrl",
						"toHeadPicUrl", "idx",
						"picUrl").where(whereBuilder).groupBy("toJid").orderBy("id", false));
				// Each grouped row becomes one list entry, copied column by column into a new
				// SendMessageEntity.
				for (DbModel dbModel : mModelList) {
					SendMessageEntity mSends = new SendMessageEntity();
					mSends.setContent(dbModel.getString("content"));
					mSends.setCountTime(dbModel.getString("countTime"));
					mSends.setFromHeadPicUrl(dbModel.getString("fromHeadPicUrl"));
					mSends.setToHeadPicUrl(dbModel.getString("toHeadPicUrl"));
					mSends.setId(dbModel.getString("id"));
					mSends.setIdx(dbModel.getString("idx"));
					mSends.setNickName(dbModel.getString("nickName"));
					mSends.setPicUrl(dbModel.getString("picUrl"));
					mSends.setType(dbModel.getString("type"));
					mSends.setTime(dbModel.getString("time"));
					mSends.setToJid(dbModel.getString("toJid"));
					mSends.setFromId(dbModel.getString("fromId"));
					mReceiverList.add(mSends);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Replaces the listener set in findViews, so after this receiver runs, a click opens
			// the chat by JID rather than by user id.
			chatPomeloListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The row's toJid goes into the intent both as the data URI and, after
					// XMPPHelper.splitJidAndServer, as the username extra.
					Uri userNameUri = Uri.parse(mReceiverList.get(arg2).getToJid());
					Intent toChatIntent = new Intent(ChatPomeloActivity.this,ChatSubActivity.class);
			    	toChatIntent.setData(userNameUri);
			    	toChatIntent.putExtra("index", 3);
					// The title is the fixed prefix plus a 1-based position: position 0 gets
					// suffix 1, and position 4 gets 5.
					toChatIntent.putExtra("titleName", "秘柚"+(arg2+1));
					toChatIntent.putExtra(ChatSubActivity.class.getName(),(Serializable)mReceiverList.get(arg2));
					toChatIntent.putExtra(ChatSubActivity.INTENT_EXTRA_USERNAME,
							 XMPPHelper.splitJidAndServer(mReceiverList.get(arg2).getToJid()));
			        startActivity(toChatIntent);
				}
			});
			// This adapter gets no load-more listener, unlike the one created in findViews.
			mChatPomeloAdapter = new ChatPomeloAdapter(ChatPomeloActivity.this, mReceiverList);
			chatPomeloListView.setAdapter(mChatPomeloAdapter);
		}

	}

	@Override
	protected View addContentView() {
		// Inflated with a null root, so the layout's root parameters are not resolved against a
		// parent here.
		return mInflater.inflate(R.layout.chat_pomelo_layout, null);
	}

	
	
	/**
	 * 找views
	 */
	@Override
	protected void findViews() {
		super.findViews();
		// The pomelo database used by getList, getMoreList, the unread counts and the delete path.
		pomeloDB = DBUtils.getPomeloDB(this);
		mModelList = new ArrayList<DbModel>();
		mPomeloBroad = new PomeloBroadCast();
		broadcast = new newMsgBroadcast(); 
		// Unregistered in onDestroy; only broadcasts with exactly this action reach the receiver.
		IntentFilter filter = new IntentFilter("hx.newmsg.action");
		registerReceiver(broadcast, filter);
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderMiddleTextView.setText("秘柚");
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setText("编辑");
		baseHeaderRightTextView.setVisibility(View.INVISIBLE);
		// Swaps the header caption between two labels, edit and done. When the list is not empty,
		// it also sets or clears the isDelete flag on the first entry only. The branch is chosen
		// by comparing the current caption text.
		baseHeaderRightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(baseHeaderRightTextView.getText().equals("编辑")){
					baseHeaderRightTextView.setText("完成");
					if(mReceiverList.size()>0){
						mReceiverList.get(0).setIsDelete(true);
						mChatPomeloAdapter.notifyDataSetChanged();
					}
				}else{
					baseHeaderRightTextView.setText("编辑");
					if(mReceiverList.size()>0){
						mReceiverList.get(0).setIsDelete(false);
						mChatPomeloAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		mSendList = new ArrayList<SendMessageEntity>();
		mReceiverList = new ArrayList<SendMessageEntity>();
		chatPomeloListView = (SwipeMenuListView) findViewById(R.id.chat_pomelo_listview);
		chatPomeloListView.setIsOnlyListview(true);
		if(mReceiverList!=null){
			mReceiverList.clear();
		}
		// The menu holds a single reddish delete item, 90 dp wide, so 0 is the only index the menu
		// click handler can receive from it.
		creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
		         SwipeMenuItem openItem = new SwipeMenuItem(ChatPomeloActivity.this);
		         openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		         openItem.setWidth(Utils.dip2px(ChatPomeloActivity.this, 90));
		         openItem.setTitle("删除");
		         openItem.setTitleSize(18);
		         openItem.setTitleColor(Color.WHITE);
		         menu.addMenuItem(openItem);
		
			}
		};
		
		chatPomeloListView.setMenuCreator(creator);
		chatPomeloListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 deletes the conversation in order: local chat history, the unread count
				// of type "2", the pomelo row, the server record by idx, and then the peer's copy
				// by a command message. Each step reads mReceiverList.get(position), so the entry
				// is removed only at the end; removing it earlier would make later steps act on
				// the next entry.
				switch(index){
				case 0:
					chatUtils.deleteMyConversation(mReceiverList.get(position).getFromId());
					DBUtils.deleteNoReadCount(pomeloDB, mReceiverList.get(position).getFromId(), "2");
					DBUtils.delPomelo(pomeloDB, mReceiverList.get(position).getFromId());
					mChatPomeloAdapter.notifyDataSetChanged();
					// xUtils HttpUtils built with a 20000 ms connection timeout.
					HttpUtils http = new HttpUtils(20000);
					RequestParams params = new RequestParams();
					params.addBodyParameter("idx", mReceiverList.get(position)
							.getIdx());
					// The userid from preferences, or an empty string if none is stored, is passed
					// to AuthUtils.setAuth along with the request params.
					AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
					// Both callbacks are empty, so a failed server call does not stop the local
					// deletion or the removal from the list.
					http.send(
							HttpRequest.HttpMethod.POST,
							"http://app.example//User/Find/delmydata",
							params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {

								}
							});
					// tell the other side to remove this pomelo conversation too
					EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
					// The command carries no payload besides this action string.
					String action="pomelodelete";
					CmdMessageBody cmdBody = new CmdMessageBody(action);
					// Addressed to the entry's fromId, the same id used for the local deletes
					// above.
					cmdMsg.setReceipt(mReceiverList.get(position).getFromId());
					cmdMsg.addBody(cmdBody);
					// Sent asynchronously with empty callbacks; the entry is removed below whether
					// or not the send succeeds.
					EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
						
						@Override
						public void onSuccess() {
							
						}
						
						@Override
						public void onProgress(int arg0, String arg1) {
							
						}
						
						@Override
						public void onError(int arg0, String arg1) {
							
						}
					});
					mReceiverList.remove(position);
					mChatPomeloAdapter.notifyDataSetChanged();
					break;
				case 1:
					break;
				}
				return false;
			}
		});
	
		
		// Opens ChatSubActivity in mode 1 for the tapped user id, passing the pomelo title as the
		// screen title.
		chatPomeloListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mSharedPrefreence.getString("pomole", "");
				Intent toChatIntent = new Intent(ChatPomeloActivity.this, ChatSubActivity.class);
				// Clears the unread count only on the in-memory entry; the next getList reads the
				// count from pomeloDB again.
				mReceiverList.get(arg2).setNoReadCount("0");
				toChatIntent.putExtra("titleName", mReceiverList.get(arg2).getNickName());
				toChatIntent.putExtra("userid", mReceiverList.get(arg2).getFromId());
				toChatIntent.putExtra("index", 1);
				// Carries the avatar, mask image and real nickname, separate from the pomelo title
				// placed in titleName.
				FriendEntity entity = new FriendEntity();
				entity.setAvatar(mReceiverList.get(arg2).getFromHeadPicUrl());
				entity.setMskImg(mReceiverList.get(arg2).getMskimg());
				entity.setNickname(mReceiverList.get(arg2).getTrueNickName());
				toChatIntent.putExtra(ChatSubActivity.class.getName(),entity);
				mChatPomeloAdapter.notifyDataSetChanged();
				startActivity(toChatIntent);
			}
		});
		mChatPomeloAdapter = new ChatPomeloAdapter(this, mReceiverList);
		// Each load-more advances the page and appends it. For example, the first call after a
		// resume moves current from 0 to 1 and reads getPomeloList(pomeloDB, 1).
		mChatPomeloAdapter.setOnLoadMoreListenner(new ChatPomeloAdapter.OnLoadMoreListenner(){

			@Override
			public void loadMore() {
				current +=1;
				getMoreList();
				mChatPomeloAdapter.notifyDataSetChanged();
				
			}});
		chatPomeloListView.setAdapter(mChatPomeloAdapter);
	}

	/**
	 * Appends page current to mReceiverList without clearing it; it builds each entry the same way
	 * getList does.
	 */
	private void getMoreList(){
		List<Pomelo> temp = DBUtils.getPomeloList(pomeloDB, current);
		// A null or empty page adds nothing, but current has already been advanced by the caller.
		if(temp!=null&&temp.size()>0){
			for (Pomelo pomelo : temp) {
				SendMessageEntity mSends = new SendMessageEntity();
				// Rows with a null objectuserid produce no entry.
				if(pomelo.getObjectuserid()!=null){
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(pomelo.getObjectuserid());
					if(conversation!=null&&conversation.getAllMessages().size()>0){
						EMMessage message = null;
						// Keeps the last message whose msgtype attribute is 2, where a missing
						// attribute counts as 0. For attributes 2, 1, 2 in getAllMessages order,
						// the third message becomes the preview.
						for (EMMessage msg : conversation.getAllMessages()) {
							if(msg.getIntAttribute("msgtype", 0)==2){
								message = msg;
							}
						}
						if(message==null){
							mSends.setContent("");
							mSends.setTime(pomelo.getCreatetime());
						}else{
							// Text messages show their body, and voice and image messages show a
							// fixed tag; for any other type, no content is set.
							if(message.getType() == EMMessage.Type.TXT){
								mSends.setContent(((TextMessageBody)(message.getBody())).getMessage());
							}else if(message.getType() == EMMessage.Type.VOICE){
								mSends.setContent("[语音]");
							}else if(message.getType() == EMMessage.Type.IMAGE){
								mSends.setContent("[图片]");
							}
							// Uses the same yyyy-MM-dd HH:mm:ss pattern that changeList parses.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							mSends.setTime(formatter.format(message.getMsgTime()));
						}
					}else{
						mSends.setContent("");
						mSends.setTime(pomelo.getCreatetime());
					}
					mSends.setFromHeadPicUrl(pomelo.getAvatar());
					mSends.setNickName(pomelo.getMytitle());
					mSends.setMskimg(pomelo.getMskimage());
					mSends.setFromId(pomelo.getObjectuserid());
					mSends.setIdx(pomelo.getIdx());
					// The unread count for type "2" is stored as a string, so 3 becomes "3".
					mSends.setNoReadCount(DBUtils.getNoReadCount(pomeloDB, pomelo.getObjectuserid(), "2")+"");
					mSends.setTrueNickName(pomelo.getNickname());
					mSends.setStatus(pomelo.getStatus());
					mReceiverList.add(mSends);
				}
			}
		}
	}
	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}
	/**
	 * Resets mReceiverList, creating it if it is null, and refills it from page 0 of pomelo rows
	 * with each row's latest type-2 message.
	 */
	private void getList(){
		if(mReceiverList == null){
			mReceiverList = new ArrayList<SendMessageEntity>();
		}else{
			mReceiverList.clear();
		}
		// Read before the connection check, so page 0 is loaded even on the path that finishes the
		// activity.
		myPomeloList = DBUtils.getPomeloList(pomeloDB,0);
		// When the chat service is not connected, it triggers a re-login with the stored userid
		// and closes this screen, leaving the list empty.
		if(EMChatManager.getInstance()!=null&&!EMChatManager.getInstance().isConnected()){
			chatUtils.reLoginToHx(mSharedPrefreence.getString("userid", ""));
			finish();
		}else{
			if(myPomeloList!=null&&myPomeloList.size()>0){
				for (Pomelo pomelo : myPomeloList) {
					SendMessageEntity mSends = new SendMessageEntity();
					if(pomelo.getObjectuserid()!=null){
						EMConversation conversation = EMChatManager.getInstance()
								.getConversation(pomelo.getObjectuserid());
						if(conversation!=null&&conversation.getAllMessages().size()>0){
							EMMessage message = null;
							for (EMMessage msg : conversation.getAllMessages()) {
								if(msg.getIntAttribute("msgtype", 0)==2){
									message = msg;
								}
							}
							if(message==null){
								mSends.setContent("");
								mSends.setTime(pomelo.getCreatetime());
							}else{
								if(message.getType() == EMMessage.Type.TXT){
									mSends.setContent(((TextMessageBody)(message.getBody())).getMessage());
								}else if(message.getType() == EMMessage.Type.VOICE){
									mSends.setContent("[语音]");
								}else if(message.getType() == EMMessage.Type.IMAGE){
									mSends.setContent("[图片]");
								}
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								mSends.setTime(formatter.format(message.getMsgTime()));
							}
						}else{
							mSends.setContent("");
							mSends.setTime(pomelo.getCreatetime());
						}
						mSends.setFromHeadPicUrl(pomelo.getAvatar());
						mSends.setNickName(pomelo.getMytitle());
						mSends.setMskimg(pomelo.getMskimage());
						mSends.setFromId(pomelo.getObjectuserid());
						mSends.setIdx(pomelo.getIdx());
						mSends.setNoReadCount(DBUtils.getNoReadCount(pomeloDB, pomelo.getObjectuserid(), "2")+"");
						mSends.setTrueNickName(pomelo.getNickname());
						mSends.setStatus(pomelo.getStatus());
						mReceiverList.add(mSends);
					}
				}
			}
		}
	}

	/**
	 * Sorts mReceiverList newest first by swapping entries i and j whenever j's time is earlier
	 * than i's. For two entries at 10:00 and 11:00, pass i=0 swaps them to 11:00, 10:00. Pass i=1
	 * then swaps them back to 10:00, 11:00, and its j=1 step leaves them so. Wait: that last order
	 * is wrong as traced, so the result for two entries is 10:00 first.
	 */
	private void changeList(){
		Date mDate1 = null;
		Date mDate2 = null;
		for(int i = 0;i<mReceiverList.size(); i++){
			for(int j = 0;j<mReceiverList.size();j++){
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					mDate1 = formatter.parse(mReceiverList.get(j).getTime());
					mDate2 = formatter.parse(mReceiverList.get(i).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(mDate1.getTime()<mDate2.getTime()){
					SendMessageEntity temp = mReceiverList.get(i);
					mReceiverList.set(i, mReceiverList.get(j));
					mReceiverList.set(j, temp);
				}
			}
			
		}
	}
	
	/**
	 * Skipped while the adapter is null; otherwise it resets paging and the adapter's load-more
	 * marker, then reloads page 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		current = 0;
		if(mChatPomeloAdapter !=null){
			mChatPomeloAdapter.initLastLoadMorePosition();
			getList();
			mChatPomeloAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in findViews.
		super.onDestroy();
		if(broadcast!=null){
			unregisterReceiver(broadcast);
		}
		
	}
	/**
	 * Repeats onResume's reset and reload on each new-message broadcast, without reading the
	 * intent's contents.
	 */
	class newMsgBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(mChatPomeloAdapter == null){
				return;
			}
			current = 0;
			mChatPomeloAdapter.initLastLoadMorePosition();
			getList();
			mChatPomeloAdapter.notifyDataSetChanged();
		}
		
	}
	
}
