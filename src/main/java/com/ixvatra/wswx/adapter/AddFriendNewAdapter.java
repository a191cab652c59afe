/*
 * Shows incoming friend requests below three fixed entry rows, and lets the user accept a request
 * or open the requester's profile. getView draws rows 0 to 2 as plain text entries and draws every
 * later row from the FriendEntity at the same index, so the first three list elements are never
 * displayed. Tapping the accept button posts the approval to the server. On success the row
 * becomes a friend, a greeting is seeded into an empty chat, the chat screen opens, and the friend
 * is saved locally with a refresh broadcast. The current user's id and profile fields come from
 * the preferences opened in the constructor.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;

import java.util.List;

public class AddFriendNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendEntity> mList;
	
	/**
	 * Shared by every getView call and reassigned on each one, so it is only meaningful for the
	 * row currently being bound.
	 */
	private ViewHolder holder;
	
	private BitmapUtils mBitmapUtils;
	private HttpUtils mHttpUtils;
	
	private SharedPreferences mSharedPrefreence;
	
	public AddFriendNewAdapter(Context context, List<FriendEntity> mList){
		
		this.mContext = context;
		this.mList = mList;
		
		if(mBitmapUtils == null){
			mBitmapUtils = new BitmapUtils(context);
		}
		
		if(mSharedPrefreence == null){
			// Opened under the application class name, so it reads the same store that holds the
			// logged-in user's userid, nickname and area.
			mSharedPrefreence = context.getSharedPreferences(BaseApplication.class.getName(),Context.MODE_PRIVATE);
		}
		
		// The xUtils client is built with a 20000 ms timeout and is reused for every accept
		// request made from this adapter.
		mHttpUtils = new HttpUtils(20000);
		
	}
	
	@Override
	public int getCount() {
		// Includes the three header rows, so mList needs three leading placeholder entries; a list
		// of 5 yields headers at 0 to 2 and requests at 3 and 4.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Header rows are always freshly inflated and never tagged, so they ignore convertView.
		if(position==0){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_new, null);
			TextView mTextView = (TextView) convertView.findViewById(R.id.tv_content);
			mTextView.setText("好友推荐");
		}else if(position==1){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_new, null);
			TextView mTextView = (TextView) convertView.findViewById(R.id.tv_content);
			mTextView.setText("添加通讯录好友");
		}else if(position==2){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_new, null);
			TextView mTextView = (TextView) convertView.findViewById(R.id.tv_content);
			mTextView.setText("面对面加好友");
		}else{
			// The tag check matters because a recycled header view has no tag; casting a null tag
			// would leave holder empty, so such views are replaced with a freshly inflated request
			// row.
			if(convertView!=null && convertView.getTag()!=null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_item_child, null);
				holder.textName = (TextView) convertView.findViewById(R.id.friend_item_name);
				holder.lavel = (TextView) convertView.findViewById(R.id.friend_item_lavel);
				holder.schoolName = (TextView) convertView.findViewById(R.id.friend_item_schoolname);
				holder.imageView = (ImageView) convertView.findViewById(R.id.friend_item_imageviews);
				holder.constellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
				holder.sex = (ImageView) convertView.findViewById(R.id.friend_item_sex);
				holder.autype = (ImageView) convertView.findViewById(R.id.friend_item_type);
				holder.video = (ImageView) convertView.findViewById(R.id.friend_item_video);
				holder.newFriendTv = (TextView) convertView.findViewById(R.id.new_friend_textview);
				convertView.setTag(holder);
			}
			
			if(mBitmapUtils==null){
				mBitmapUtils = new BitmapUtils(mContext);
			}
			// The server path prefix is joined with the entity's avatar value, so getAvatar is
			// expected to hold a relative path.
			mBitmapUtils.display(holder.imageView, "http://app.campus-chat.example/"+mList.get(position).getAvatar());
			holder.textName.setText(mList.get(position).getNickname());
			holder.schoolName.setText(mList.get(position).getCheckmsg());
			
			// The shared row layout also serves the friend list, so profile fields are hidden here
			// and only the action button is shown.
			holder.sex.setVisibility(View.GONE);
			holder.autype.setVisibility(View.GONE);
			holder.video.setVisibility(View.GONE);
			holder.constellation.setVisibility(View.GONE);
			holder.lavel.setVisibility(View.GONE);
			holder.newFriendTv.setVisibility(View.VISIBLE);
			
			// An isfriend value of "0" gives an enabled accept button, and "1" gives a disabled,
			// grey "verified" label.
			if("0".equals(mList.get(position).getIsfriend())){
				holder.newFriendTv.setEnabled(true);
				holder.newFriendTv.setBackgroundResource(R.drawable.miyoutextbtn);
				holder.newFriendTv.setText("通过验证");
				holder.newFriendTv.setTextColor(Color.WHITE);
			}else if("1".equals(mList.get(position).getIsfriend())){
				holder.newFriendTv.setEnabled(false);
				holder.newFriendTv.setText("已验证");
				holder.newFriendTv.setTextColor(0xffb2b2b2);
				holder.newFriendTv.setBackgroundColor(-1);
			}
			// Listeners are rebound on every call so that a recycled view acts on its new position
			// rather than an old one.
			setTouchView(holder.newFriendTv, position);
			setTouchViews(holder.imageView,position);
		}
		
		return convertView;
	}
	
	private void setTouchView(View mView,final int position){

		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/**
				 * 通过好友验证
				 */
				RequestParams param = new RequestParams();
				// bproposer is the current user, who is approving, and proposer is the requester
				// in this row.
				param.addBodyParameter("bproposer", mSharedPrefreence.getString("userid", ""));
				param.addBodyParameter("proposer", mList.get(position).getUserid());
				// AuthUtils adds the auth parameters for the current user before the request is
				// sent.
				AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
				mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-chat.example/User/Friend/passapply", param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("result", responseInfo.result);
						// Only the exact body "1" counts as success; any other body shows the
						// failure toast.
						if("1".equals(responseInfo.result)){
							EMConversation  conversation = EMChatManager.getInstance().getConversation(mList.get(position).getUserid());
							
							// A greeting is seeded only into an empty conversation, so accepting
							// again does not add duplicate greetings.
							if(conversation.getAllMessages().size()==0){
								// The greeting is created as a received message, sent from the new
								// friend to the current user, so it appears on the friend's side
								// of the chat.
								EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
								// 设置消息body
								TextMessageBody body = new TextMessageBody("我们已经成为好友了，开始聊天吧!");
								msg.addBody(body);
								msg.setFrom(mList.get(position).getUserid());
								msg.setTo(mSharedPrefreence.getString("userid", ""));
								msg.setMsgTime(System.currentTimeMillis());
								msg.setAttribute("msgtype",1);
								msg.setAttribute("nickName",mList.get(position).getNickname());
								msg.setAttribute("mynickName",mSharedPrefreence.getString("nickname", ""));
								msg.setAttribute("myfriendArea",mSharedPrefreence.getString("area", "")+"");
								msg.setAttribute("friendArea",mList.get(position).getAvatar());
								msg.setAttribute("istip",true);
								// Imports the message into the local chat store without sending
								// anything over the network.
								EMChatManager.getInstance().importMessage(msg, true);
							}
							
							Intent toChatIntent = new Intent(mContext,
									ChatSubActivity.class);
							toChatIntent.putExtra("titleName", mList
									.get(position).getNickname());
							toChatIntent.putExtra("userid", mList.get(position)
									.getUserid());
							// The index extra, 4, is passed through to ChatSubActivity unchanged.
							toChatIntent.putExtra("index", 4);
							
							FriendEntity entity = new FriendEntity();
							entity.setAvatar(mList.get(position)
									.getAvatar());
							entity.setNickname(mList.get(position)
									.getNickname());
							// FriendEntity is placed under the ChatSubActivity class name as its
							// key, and it carries only the avatar and nickname.
							toChatIntent.putExtra(
									ChatSubActivity.class.getName(), entity);
							mContext.startActivity(toChatIntent);
							
							// Setting isfriend to "1" and notifying the adapter redraws the row as
							// a disabled verified label, which stops a second tap.
							mList.get(position).setIsfriend("1");
							notifyDataSetChanged();
							
							DbUtils db = DBUtils.getDB(mContext);
							
							// 本地库中还没有此好友时保存并广播刷新好友列表
							if(!DBUtils.isFriend(db, mList.get(position).getUserid())){
								mList.get(position).setIscan("1");
								DBUtils.saveFriend(db, mList.get(position));
								
								Intent mIntent = new Intent("com.refresh.friend.action");
								mContext.sendBroadcast(mIntent);
							}
							
						}else{
							T.show(mContext, "验证失败,稍后再试吧", 0);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network or HTTP failure shows the generic no_error string resource,
						// not the server's message.
						T.show(mContext, mContext.getResources().getString(R.string.no_error), 0);
					}
				});
				
			}
		});
	}
	
	private void setTouchViews(View mView,final int position){
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,GuestActivity2.class);
				// The whole FriendEntity goes in as the "user" extra, so FriendEntity must be
				// Serializable or Parcelable for putExtra to accept it.
				mIntent.putExtra("user", mList.get(position));
				mIntent.putExtra("indexOf", 2);
				mContext.startActivity(mIntent);
			}
		});
		
		
	}
	
	
	private class ViewHolder{
		private ImageView imageView;
		private TextView textName, textAge, textAddress,tvTheme;
		
		private TextView schoolName;
		private ImageView sex;
		private ImageView autype;
		private ImageView video;
		private TextView constellation;
		private TextView lavel;
		private TextView newFriendTv;
	}

}
