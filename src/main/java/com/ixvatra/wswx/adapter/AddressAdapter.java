/*
 * Lists friend candidates and lets the user send a friend request with an optional message. It
 * reuses the parent adapter's context, list, inflater, holder, image loader, preferences and HTTP
 * client. A tap on the add button opens a popup with a text field, and a caller-supplied dim layer
 * is shown while the popup is open. On success the adapter broadcasts a count change of -1.
 */
package com.ixvatra.wswx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

public class AddressAdapter extends FriendListViewAdapter {

	PopupWindow addWindow;
	/**
	 * Set through setBgLinearLayout; onDismiss uses it without a null check, so it must be set
	 * before any popup is dismissed.
	 */
	public LinearLayout linearLayout;
	List<String> mList;
	int index = -1;
	boolean falg = false;

	public AddressAdapter(Context context, List<FriendEntity> childList) {
		super(context, childList);
	}

	public AddressAdapter(Context context, List<FriendEntity> childList,List<String> mList) {
		super(context, childList);
		this.mList = mList;
	}

	public void setBgLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	/**
	 * Swaps the data without calling notifyDataSetChanged; the caller must refresh the list
	 * afterwards.
	 */
	public void setSomeFriendAdapter(Context context,List<FriendEntity> childList,List<String> mList) {
		this.context = context;
		this.childList = childList;
		this.mList = mList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.friend_item_child, null);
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
			childHolder.newFriendTv = (TextView) convertView
					.findViewById(R.id.new_friend_textview);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// An empty childList binds nothing and returns the view as inflated.
		if(childList.size()!=0){
			mBitmapUtils.display(childHolder.imageView,
					"http://app.campus-chat.example/" + childList.get(position).getAvatar());
			childHolder.textName.setText(childList.get(position).getNickname());
			childHolder.schoolName.setText(childList.get(position).getCheckmsg());
			childHolder.sex.setVisibility(View.GONE);
			childHolder.autype.setVisibility(View.GONE);
			childHolder.video.setVisibility(View.GONE);
			childHolder.constellation.setVisibility(View.GONE);
			childHolder.lavel.setVisibility(View.GONE);
			childHolder.newFriendTv.setVisibility(View.VISIBLE);
			// Only isfriend "0" offers an enabled add button; any other value, including null,
			// shows a disabled "already friends" label.
			if ("0".equals(childList.get(position).getIsfriend())) {
				childHolder.newFriendTv.setEnabled(true);
				childHolder.newFriendTv
						.setBackgroundResource(R.drawable.noinfosrue);
				childHolder.newFriendTv.setText("添加");
				childHolder.newFriendTv.setTextColor(Color.WHITE);
			} else {
				childHolder.newFriendTv.setTextColor(0xffb2b2b2);
				childHolder.newFriendTv.setBackgroundColor(-1);
				childHolder.newFriendTv.setText("已是好友");
				childHolder.newFriendTv.setEnabled(false);
			}
			setTouchView(childHolder.newFriendTv, position);
		}

		return convertView;
	}

	private void setTouchView(final View mView, final int position) {
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Casting context to Activity requires the adapter to have been created with an
				// Activity.
				View mViewType = ((Activity) context).getLayoutInflater().inflate(R.layout.newpwddialog, null);
				TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
				TextView mTextView = (TextView) mViewType.findViewById(R.id.title_ic);
				mTextView.setText("x1");
				mTypeTextView.setText("添加好友");

				// Despite the variable names, the negativeButton view sends the request and the
				// positiveButton view only cancels.
				Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
				Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
				final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);

				mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						RequestParams param = new RequestParams();
						// Nothing is sent when no user id is stored, but the popup is still
						// dismissed.
						if (!mSharedPrefreence.getString("userid", "").equals("")) {

							param.addBodyParameter("proposer", mSharedPrefreence.getString("userid", ""));
							// An empty text field falls back to a default request message.
							if(et.getText().length()==0){
								param.addBodyParameter("checkmsg", "请求加你为好友");
							}else{
								param.addBodyParameter("checkmsg",et.getText().toString());
							}
							// bproposer is the target user; the post goes out only when the target
							// has a userid.
							if (childList.get(position).getUserid() != null) {
								param.addBodyParameter("bproposer", childList.get(position).getUserid());
								AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
								mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-chat.example/User/Friend/addfriend", param,
												new RequestCallBack<String>() {

													@Override
													public void onFailure(HttpException arg0,String arg1) {
														linearLayout.setVisibility(View.GONE);

														Logs.i(arg1);
													}

													@Override
													public void onSuccess(ResponseInfo<String> arg0) {

														Log.i("result", arg0.result);

														// A body of "-1" shows only a toast; any other body
														// counts as success.
														if ("-1".equals(arg0.result)) {
															ToastUtils.showToast(context,"没有更多的柚子啦，明天来接受我们的救济吧",1);
														} else {

															linearLayout.setVisibility(View.GONE);
															// The local broadcast carries changeNum -1, so a
															// listener can decrease its displayed count by one.
															Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
															intent.putExtra("changeNum",-1);
															LocalBroadcastManager.getInstance(context)
																	.sendBroadcast(intent);
															ToastUtils.showToast(context, "发送成功!", 1);

															RequestParams params = new RequestParams();
															params.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
														}
													}
												});
							}
						}
						// Dismissal happens right after the request is queued, before any
						// response, and it triggers onDismiss.
						addWindow.dismiss();
					}
				});
				mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						addWindow.dismiss();
						linearLayout.setVisibility(View.GONE);
					}
				});

				// Each tap builds a new PopupWindow and stores it in addWindow, so the button
				// handlers always dismiss the latest popup.
				addWindow = new PopupWindow(mViewType, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				addWindow.setTouchable(true);
				// Focusable lets the EditText take keyboard input.
				addWindow.setFocusable(true);
				addWindow.setContentView(mViewType);
				addWindow.setOutsideTouchable(true);
				// A background drawable lets outside touches and the back key close the popup.
				addWindow.setBackgroundDrawable(new BitmapDrawable());
				addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Hides the dim layer and the soft keyboard whichever way the popup
						// closes.
						linearLayout.setVisibility(View.GONE);
						InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext()
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				});
				addWindow.update();

				// Placed at the top of the window, 150 dp down, converted to pixels by
				// Utils.dip2px.
				addWindow.showAtLocation(mView, Gravity.TOP, 0,
						Utils.dip2px(context, 150));
				if (linearLayout != null) {
					linearLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}

}
