/*
 * Renders a list of suggested people and turns each row's action label into a friend-request
 * dialog. Each row shows an avatar, a nickname, a school and one action label. getView binds the
 * row and attaches two click handlers: the avatar opens GuestActivity2 for that user, and the
 * label opens a PopupWindow with a message field. Confirming posts an addfriend request; a success
 * reply switches the row to the waiting state, sets the entity's isfriend to "3" and broadcasts a
 * count change of -1. The LinearLayout passed to setBgLinearLayout is shown while the popup is up,
 * so it must be set before any label is clicked.
 */
package com.ixvatra.wswx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

/**
 * 可能认识
 */
public class SomeFriendAdapter extends FriendListViewAdapter {

	List<String> mList;
	int index = -1;
	boolean falg = false;
	private PopupWindow addWindow;
	private LinearLayout linearLayout;
	public SomeFriendAdapter(Context context, List<FriendEntity> childList) {
		super(context, childList);
	}

	public SomeFriendAdapter(Context context, List<FriendEntity> childList,
			List<String> mList) {
		super(context, childList);
		this.mList = mList;
	}

	/**
	 * Swaps context, list and mList in place; nothing shown here redraws the rows, so the caller
	 * decides when the list is refreshed.
	 */
	public void setSomeFriendAdapter(Context context,
			List<FriendEntity> childList, List<String> mList) {
		this.context = context;
		this.childList = childList;
		this.mList = mList;
	}
	/**
	 * Background layer that the popup shows and hides; setTouchView's click handler uses it
	 * directly.
	 */
	public void setBgLinearLayout(LinearLayout linearLayout){
		this.linearLayout = linearLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates friend_item_child once and caches its child views in a ChildHolder
		// tag; a recycled row gets them back through getTag.
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater
					.inflate(R.layout.friend_item_child, null);
			childHolder.textName = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			childHolder.lavel = (TextView) convertView
					.findViewById(R.id.friend_item_lavel);
			childHolder.schoolName = (TextView) convertView
					.findViewById(R.id.friend_item_schoolname);
			childHolder.imageView = (ImageView) convertView
					.findViewById(R.id.friend_item_imageviews);
			childHolder.constellation = (TextView) convertView
					.findViewById(R.id.friend_item_constellation);
			childHolder.sex = (ImageView) convertView
					.findViewById(R.id.friend_item_sex);
			childHolder.autype = (ImageView) convertView
					.findViewById(R.id.friend_item_type);
			childHolder.video = (ImageView) convertView
					.findViewById(R.id.friend_item_video);
			childHolder.newFriendTv = (TextView)convertView.findViewById(R.id.new_friend_textview);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		if (childList.size() != 0) {
			mBitmapUtils
			.display(
					childHolder.imageView,
					"http://app.friendapp.example/"
							+ childList.get(position).getAvatar());
			childHolder.textName.setText(childList.get(position).getNickname());
			childHolder.schoolName.setText(childList.get(position)
					.getSchoolname());
			// The shared row layout also holds sex, auth type, video, constellation and level
			// views; this adapter hides them all and shows only the action label.
			childHolder.sex.setVisibility(View.GONE);
			childHolder.autype.setVisibility(View.GONE);
			childHolder.video.setVisibility(View.GONE);
			childHolder.constellation.setVisibility(View.GONE);
			childHolder.lavel.setVisibility(View.GONE);
			childHolder.newFriendTv.setVisibility(View.VISIBLE);
			childHolder.newFriendTv.setBackgroundResource(R.drawable.miyoutextbtn);
			// "0" shows an enabled add label and "3" a disabled waiting label; any other value
			// keeps the text and enabled state the reused view already had.
			if ("0".equals(childList.get(position).getIsfriend())){
				childHolder.newFriendTv.setText("添加");
				childHolder.newFriendTv.setEnabled(true);
			}else if ("3".equals(childList.get(position).getIsfriend())){
				childHolder.newFriendTv.setText("等待验证");
				childHolder.newFriendTv.setEnabled(false);
			}
			// Listeners are attached again on every bind, so a recycled view acts on its current
			// position.
			setTouchView(childHolder.newFriendTv, position);
			goToGuest(childHolder.imageView, position);
				
		
		
		}
		return convertView;
	}
	private void goToGuest(final ImageView imageView,final int position){
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(context, GuestActivity2.class);
			    intent.putExtra("userid", childList.get(position).getUserid());
			    context.startActivity(intent);
			}
		});
	}



	private void setTouchView(final View mView, final int position) {
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The layer is shown before the dialog is built; both buttons and the dismiss
				// listener hide it again.
				linearLayout.setVisibility(View.VISIBLE);
				View mViewType = ((Activity) context).getLayoutInflater()
						.inflate(R.layout.newpwddialog, null);
				((TextView) (mViewType.findViewById(R.id.title_text)))
						.setText("添加好友");
				// The negativeButton id is the one that sends the request, and positiveButton
				// cancels.
				Button mTypeSuccesnnBtn = (Button) mViewType
						.findViewById(R.id.negativeButton);
				Button mTypeFailBtn = (Button) mViewType
						.findViewById(R.id.positiveButton);
				final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);
				mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						RequestParams param = new RequestParams();
						// With no stored userid nothing is sent, but the popup still closes below.
						if (!"".equals(mSharedPrefreence.getString("userid", "")))
						{
							param.addBodyParameter("proposer",
									mSharedPrefreence.getString("userid", ""));
							// An empty message field falls back to a default request text.
							if (et.getText().length() == 0){
								param.addBodyParameter("checkmsg", "请求加你为好友");
							}else{
								param.addBodyParameter("checkmsg",et.getText().toString());
							}
							param.addBodyParameter("bproposer", childList.get(position).getUserid());
							AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
							mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.friendapp.example/User/Friend/addfriend", 
									param, new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException arg0, String arg1) {
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											// A body of "-1" only shows a toast and leaves the row
											// unchanged; any other body counts as success.
											if("-1".equals(arg0.result)){
												ToastUtils.showToast(context,
														"没有更多的柚子啦，明天来接受我们的救济吧",1);
											}else{
												((TextView)mView).setText("等待验证");
												((TextView)mView).setEnabled(false);
												// getView reads isfriend, so updating the entity
												// keeps the waiting label when the row is bound
												// again after scrolling.
												childList.get(position).setIsfriend("3");
												ToastUtils.showToast(context,
														"发送成功!",1);
												// Local receivers of this action get changeNum -1,
												// one per successful request.
												Intent intent = new Intent(
														"com.pomelo.intent.CHANGE_POMELO_NUM");
												intent.putExtra("changeNum",
														-1);
												LocalBroadcastManager
														.getInstance(context)
														.sendBroadcast(intent);
												RequestParams params = new RequestParams();
												params.addBodyParameter("userid", mSharedPrefreence.getString("userid",""));
											}
										}
									});
						}
						// The popup closes as soon as the request is queued, without waiting for
						// the reply; the callback later updates mView, the label captured at click
						// time.
						addWindow.dismiss();
						linearLayout.setVisibility(View.GONE);
					}
				});

				mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						linearLayout.setVisibility(View.GONE);
						addWindow.dismiss();
					}
				});
				// A new PopupWindow is built on each click and stored in addWindow, which the
				// button handlers dismiss.
				addWindow = new PopupWindow(mViewType,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				addWindow.setTouchable(true);
				addWindow.setFocusable(true);
				addWindow.setContentView(mViewType);
				addWindow.setOutsideTouchable(true);
				// On older platform versions, setOutsideTouchable closes the window on an outside
				// tap only when it has a non-null background.
				addWindow.setBackgroundDrawable(new BitmapDrawable());
				addWindow.update();
				// Shown at the top of the window, 150dp down, converted to pixels by Utils.dip2px;
				// mView only supplies the window.
				addWindow.showAtLocation(mView, Gravity.TOP,
						0,Utils.dip2px(context, 150.0f));
				// An outside tap or back press closes the popup without either button, so this
				// listener hides the layer too.
				addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						linearLayout.setVisibility(View.GONE);
					}
				});
			
			}
		});
	}
}
