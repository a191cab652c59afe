/*
 * Lists contact entries with an invite button, one row per titleList entry. Each row shows the
 * entry as its name and the matching addList entry as the button label. Whether the label equals a
 * fixed literal decides if the button is enabled. Clicking while online posts an authenticated
 * request, parses the reply into an SmsMessage and opens the SMS composer. The composer is
 * addressed to the row's titleList entry, with the reply's message as the body; when offline, a
 * toast is shown instead.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.SmsMessage;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	Context mContext;
	List<String> addList;
	private List<String> titleList;
	int index = -1;
	boolean falg = false;
	/**
	 * The HttpUtils is built with 20 * 1000, a 20000 ms timeout, and is shared by every row's
	 * click request.
	 */
	protected HttpUtils mHttpUtils = null;
	/**
	 * Overwritten on each getView call, so it only refers to the holder of the most recently built
	 * row.
	 */
	protected ChildHolder childHolder = null;

	public MyAddressAdapter(Context context, List<String> list,
			List<String> titleList) {
		this.mContext = context;
		addList = list;
		this.titleList = titleList;
		this.inflater = LayoutInflater.from(mContext);
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(20 * 1000);
		}
	}

	/**
	 * Re-points the same fields as the constructor at new lists and context; the existing
	 * HttpUtils is kept because it is already non-null.
	 */
	public void setMyAddressAdapter(Context context, List<String> list,
			List<String> titleList) {
		this.mContext = context;
		addList = list;
		this.titleList = titleList;
		this.inflater = LayoutInflater.from(mContext);
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(20 * 1000);
		}
	}

	public class ChildHolder {
		TextView textName;
		TextView lavel;
		TextView textAddress;
		TextView textAge;
		TextView schoolName;
		ImageView imageView;
		TextView constellation;
		ImageView sex;
		ImageView autype;
		ImageView video;
		TextView newFriendTv;
	}

	@Override
	public int getCount() {
		// Rows are counted from titleList, and getView reads addList at the same position, so
		// addList needs at least as many entries.
		return titleList.size();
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
		// Each call inflates a fresh row and ignores convertView, so rows are never recycled.
		childHolder = new ChildHolder();
		View view = inflater.inflate(R.layout.friend_item_child, null);
		childHolder.textName = (TextView) view
				.findViewById(R.id.friend_item_name);
		childHolder.lavel = (TextView) view.findViewById(R.id.friend_item_lavel);
		childHolder.schoolName = (TextView) view
				.findViewById(R.id.friend_item_schoolname);
		childHolder.imageView = (ImageView) view
				.findViewById(R.id.friend_item_imageviews);
		childHolder.constellation = (TextView) view
				.findViewById(R.id.friend_item_constellation);
		childHolder.sex = (ImageView) view.findViewById(R.id.friend_item_sex);
		childHolder.autype = (ImageView) view.findViewById(R.id.friend_item_type);
		childHolder.video = (ImageView) view.findViewById(R.id.friend_item_video);
		childHolder.newFriendTv = (TextView) view
				.findViewById(R.id.new_friend_textview);

		view.setTag(childHolder);
		if (titleList.size() != 0) {
			childHolder.textName.setText(titleList.get(position).toString());
			// The profile fields of the shared friend row layout are hidden, leaving only the name
			// and the button.
			childHolder.schoolName.setVisibility(View.GONE);
			childHolder.sex.setVisibility(View.GONE);
			childHolder.autype.setVisibility(View.GONE);
			childHolder.video.setVisibility(View.GONE);
			childHolder.constellation.setVisibility(View.GONE);
			childHolder.lavel.setVisibility(View.GONE);
			childHolder.newFriendTv.setVisibility(View.VISIBLE);
			// This background is a default; both branches below set the final look.
			childHolder.newFriendTv.setBackgroundResource(R.drawable.miyoutextbtn);
			// The row's addList entry decides which branch runs, so already-invited rows get a
			// disabled button.
			if ("待邀请".equals(addList.get(position))) {
				childHolder.newFriendTv.setEnabled(false);
				childHolder.newFriendTv.setFocusable(false);
				if (addList.get(position) != null) {
					childHolder.newFriendTv.setText(addList.get(position)
							.toString());
					childHolder.newFriendTv.setTextColor(Color.BLACK);
					childHolder.newFriendTv.setBackgroundDrawable(null);
				}
			} else {
				childHolder.newFriendTv.setEnabled(true);
				childHolder.newFriendTv.setFocusable(true);
				if (addList.get(position) != null) {
					childHolder.newFriendTv.setText(addList.get(position)
							.toString());
					childHolder.newFriendTv.setTextColor(Color.WHITE);
					childHolder.newFriendTv
							.setBackgroundResource(R.drawable.miyoutextbtn);
				}
			}
			// The listener captures the final position, so the click targets this row's entry even
			// after later getView calls.
			childHolder.newFriendTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.isNetworkConnected(mContext)) {
						// The user id is read from preferences named after BaseApplication,
						// defaulting to an empty string, and AuthUtils attaches it to the request
						// parameters.
						SharedPreferences mSharedPrefreence = mContext
								.getSharedPreferences(
										BaseApplication.class.getName(), 0);
						RequestParams params = new RequestParams();
						AuthUtils.setAuth(
								mSharedPrefreence.getString("userid", ""),
								params);
						// Only the auth parameters are sent, so the reply does not depend on the
						// row; the row only picks the SMS recipient.
						mHttpUtils.send(HttpRequest.HttpMethod.POST,
								"http://app.service.example/User/Friend/sendmsg",
								params, new RequestCallBack<String>() {
									// A failed request is ignored, so the user sees no feedback.
									@Override
									public void onFailure(
											HttpException arg0, String arg1) {

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> resp) {
										if (resp.result != null) {
											try {
												// The JSON reply is mapped onto SmsMessage, and its
												// msg field becomes the SMS body.
												SmsMessage mSms = JSONObject
														.parseObject(
																resp.result,
																SmsMessage.class);
												// An smsto: URI with ACTION_SENDTO and the sms_body
												// extra opens a messaging app with the recipient and
												// text filled in.
												Uri uri = Uri
														.parse("smsto:"
																+ MyAddressAdapter.this.titleList
																		.get(position));
												Intent mIntent = new Intent(
														Intent.ACTION_SENDTO,
														uri);
												mIntent.putExtra("sms_body",
														mSms.getMsg());
												// Any exception from parsing or launching the
												// activity is caught and dropped, so nothing
												// happens.
												mContext.startActivity(mIntent);
											} catch (Exception e) {
											}
										}
									}
								});
					} else {
						ToastUtils.showToast(mContext, "网络异常，请重新再试！",
								Toast.LENGTH_LONG);
					}
				}

			});
		}
		return view;
	}

}
