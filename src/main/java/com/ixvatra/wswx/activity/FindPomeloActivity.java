/*
 * Drives the stranger-chat screen: it fetches the user's remaining tries, and when the dialog
 * button is tapped it posts the user's id and sex to get a matched user, then opens
 * ChatSubActivity for that user. Every server call goes through the base class's initDataPost, and
 * the reply arrives in initDataSuccess. That method reads the shared field indexOf to decide how
 * to treat the body, so each request method must set indexOf before posting. Because there is only
 * one indexOf, a later request overwrites the mode of an earlier one whose reply has not yet
 * arrived. The count field mirrors the server's remaining tries and decides what the dialog button
 * does.
 */
package com.ixvatra.wswx.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseSubActivity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.LoginSubEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.CustomProgressDialog;

import java.util.ArrayList;

public class FindPomeloActivity extends BaseSubActivity implements
		OnClickListener {

	private ImageView find_pomelo_return;
	private ImageView find_pomelo_set;
	private Button find_pomelo_dia;
	private LoginSubEntity mLoginEntity;
	/**
	 * Reply mode for the next initDataSuccess call: 2 and 7 read a new count, 3 reads the count
	 * granted by the dialog, 4 reads the count and ends loading, 6 triggers a refresh and 9 reads
	 * a matched user; any other value matches no case and the reply is dropped.
	 */
	private int indexOf;
	/**
	 * Remaining tries, shown on the button as count/10; it starts at 10 so the button works before
	 * the first count reply, and once it is below 1 the button opens NoDataActivity instead.
	 */
	private int count = 10;
	private Handler mainHandler = new Handler();
	private ContentResolver mContentResolver;
	private CustomProgressDialog dialog;
	private LinearLayout mFindLinearlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
	}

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
		// Queries the remaining tries with indexOf 4; the case-4 reply is what dismisses the
		// progress dialog shown below.
		getMyCounts();
		find_pomelo_return = (ImageView) findViewById(R.id.find_pomelo_return);
		find_pomelo_set = (ImageView) findViewById(R.id.find_pomelo_set);
		find_pomelo_dia = (Button) findViewById(R.id.find_pomelo_dia);
		find_pomelo_dia.setEnabled(true);
		dialog = CustomProgressDialog.createDialog(this);
		// The progress dialog is shown only when the count request could actually be sent, since
		// without a network no reply arrives to dismiss it.
		if (Utils.isNetworkConnected(this)) {
			dialog.show();
		}
		findViewById(R.id.find_pomelo_return).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FindPomeloActivity.this.finish();
			
		}
	});
	}

	@Override
	protected void setListener() {
		super.setListener();
		find_pomelo_return.setOnClickListener(this);
		find_pomelo_set.setOnClickListener(this);
		find_pomelo_dia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pomelo_return:
			this.finish();
			break;
		case R.id.find_pomelo_dia:
			// With at least one try left a match is requested; at 0 or below, the no-data screen
			// of type 4 opens instead.
			if (count >= 1) {
				// 查询 与陌生人聊天
				if (Utils.isNetworkConnected(this)) {
						// Disabling the button blocks repeated match requests until a later count
						// reply (case 4) or initDataFail enables it again.
						indexOf = 9;
						find_pomelo_dia.setEnabled(false);
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						// 传递自己的性别
						params.addBodyParameter("sex",
								mSharedPrefreence.getString("sex", ""));
						initDataPost("http://api.service.example/User/Find/getmyuser", params);
				} else {
					T.show(this, getResources().getString(R.string.net_error), 1);
				}
			} else if (count < 1) {
				// 次数用完，跳转到无数据页面
				Intent intent = new Intent(this, NoDataActivity.class);
				intent.putExtra("noDataType", "4");
				startActivity(intent);
			}
			break;
		case R.id.find_pomelo_set:
			Intent intent_pomelo = new Intent(FindPomeloActivity.this,
					FindPomeloSetActivity.class);
			FindPomeloActivity.this.startActivity(intent_pomelo);
			break;
		}
	}

	/**
	 * 消耗柚子增加次数的对话框
	 */
	private void createDialog() {

		// Reuses the customdialog layout as a yes/no prompt by hiding its text field and character
		// counter; "yes" calls getMyChangeCount, and its case-3 reply sets the new count.
		final Dialog mDialog = new Dialog(this);
		// 设置布局
		mDialog.setContentView(R.layout.customdialog);

		Button addressCommit = (Button) mDialog.findViewById(R.id.confirm_btn);
		Button addressCancel = (Button) mDialog.findViewById(R.id.cancel_btn);
		TextView title = (TextView) mDialog.findViewById(R.id.title);
		EditText addressEdit = (EditText) mDialog.findViewById(R.id.custom_edit);
		TextView addressCount = (TextView) mDialog.findViewById(R.id.custom_count);

		title.setText("您今日的秘柚对话次数已经用完，是否要消耗一瓣柚子增加5次机会？");
		// 隐藏EditText
		addressEdit.setVisibility(View.GONE);
		// 隐藏限制字数
		addressCount.setVisibility(View.GONE);
		addressCommit.setText("是");
		addressCancel.setText("明天再来");
		addressCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyChangeCount();// 柚子给我添加次数
				mDialog.dismiss();
			}
		});
		addressCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showToast(FindPomeloActivity.this, "退出Dialog", 1);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	};

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.find_pomelo, null);
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		Log.e("jsonStr", "jsonStr" + jsonStr);
		// A null body shows the no-data toast, whatever the mode is.
		if (jsonStr != null) {
			switch (indexOf) {
			// 获取用户信息后获取查找次数
			case 1:
				// Stores the user profile and chains a count query in mode 7.
				mLoginEntity = JSONObject.parseObject(jsonStr,
						LoginSubEntity.class);
				getfindCount();
				break;

			case 2:
				// 减少自己查找次数
				if (Integer.parseInt(jsonStr) > -1) {
					count = Integer.parseInt(jsonStr);
					find_pomelo_dia.setText("发起对话(" + count + "/10)");
				} else if (Integer.parseInt(jsonStr) == -1) {
					ToastUtils.showToast(this, "操作异常，请重新再试！！", 1);
				}
				break;

			case 6:
				// 减少次数后重新获取次数
				getMyCounts();
				break;
			case 7:
				// 获取用户增加次数后 获取次数
				if (Integer.parseInt(jsonStr) > -1) {
					count = Integer.parseInt(jsonStr);
					find_pomelo_dia.setText("发起对话(" + count + "/10)");
				} else if (Integer.parseInt(jsonStr) == -1) {
					ToastUtils.showToast(this, "操作异常，请重新再试！！", 1);
				}
				break;
			case 3: {
				// 用柚子给我添加次数
				ToastUtils.showToast(this, "获得5次秘柚次数", 1);
				// The body is the new total; for example, a reply of 5 sets count to 5 and the
				// button text to 发起对话(5/10). The local broadcast then signals a change of -1 to
				// receivers of CHANGE_POMELO_NUM.
				count = Integer.parseInt(jsonStr);
				find_pomelo_dia.setText("发起对话(" + count + "/10)");
				Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
				intent.putExtra("changeNum", -1);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				break;
			}
			case 4:
				// 获取自己查找次数
				if (jsonStr != null && !jsonStr.equals("")) {
					try {
						if (Integer.parseInt(jsonStr) > -1) {
							count = Integer.parseInt(jsonStr);
							find_pomelo_dia.setText("发起对话(" + count + "/10)");
							find_pomelo_dia.setEnabled(true);
							dialog.dismiss();
						} else if (Integer.parseInt(jsonStr) == -1) {
							ToastUtils.showToast(this, "操作异常，请重新再试！！", 1);
						}
					} catch (Exception e) {
					}
				}
				break;
			case 9:
				// 跳转到与陌生人聊天界面
				
				try{
					
					// The body is the matched user; only a user with a non-null id opens the chat,
					// which receives count and a FriendEntity built from the avatar, mask image
					// and nickname.
					mLoginEntity = JSONObject.parseObject(jsonStr,
							LoginSubEntity.class);
					if(mLoginEntity!=null){
							if(mLoginEntity.getUserid()!=null){
								Intent toChatIntent = new Intent(this,
										ChatSubActivity.class);

								toChatIntent.putExtra("titleName", "蜜柚");
								
								toChatIntent.putExtra("userid", mLoginEntity.getUserid());
								toChatIntent.putExtra("index", 1);//蜜柚进入
								toChatIntent.putExtra("count", count);
								FriendEntity entity = new FriendEntity();
								entity.setAvatar(mLoginEntity.getAvatar());
								entity.setMskImg(mLoginEntity.getMskimage());
								entity.setNickname(mLoginEntity.getNickname());
								toChatIntent.putExtra(ChatSubActivity.class.getName(), entity);
								
								// The matched id is appended to the application-wide list, so the
								// list gains one entry per match, repeated ids included.
								ArrayList<String> pomeloList = new ArrayList<String>();
								pomeloList = BaseApplication.getInstance().getPomeloList();
								pomeloList.add(mLoginEntity.getUserid());
								BaseApplication.getInstance().setPomeloList(pomeloList);
								startActivity(toChatIntent);
								// Refreshes the count after a match, which also enables the button
								// again through case 4.
								getMyCounts();
								
							}
						 
							}else{
								// A body that parses to null means no match and opens the no-data
								// screen of type 3.
								Intent intent = new Intent(this, NoDataActivity.class);
								intent.putExtra("noDataType", "3");
								startActivity(intent);
							}
				}catch(Exception e){
					
				}
				
				break;
			}
		} else {
			ToastUtils.showToast(this, "暂无数据！", 1);
		}
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Any failed request ends loading and enables the button again, whatever indexOf was.
		dialog.dismiss();
		find_pomelo_dia.setEnabled(true);
		ToastUtils.showToast(this, getResources().getString(R.string.no_error), 1);
	}

	/**
	 * 减少自己查找次数接口
	 */
	private void getMyMinusCount() {
		if (Utils.isNetworkConnected(this)) {
			// Mode 2 makes the reply a new count to display.
			indexOf = 2;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://api.service.example/User/Find/minusmycount", params);
		} else {
			T.show(this, getResources().getString(R.string.net_error), 1);
		}
	}

	/**
	 * 减少查找次数接口
	 */
	private void getFindMinusCount() {
		if (Utils.isNetworkConnected(this)) {
			// Same endpoint as getMyMinusCount, but mode 6 ignores the reply body and follows it
			// with a fresh count query.
			indexOf = 6;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://api.service.example/User/Find/minusmycount", params);
		} else {
			T.show(this, getResources().getString(R.string.net_error), 1);
		}
	}

	/**
	 * 增加我的次数接口
	 */
	private void getMyChangeCount() {
		if (Utils.isNetworkConnected(this)) {
			// Mode 3 makes the reply the granted total, which is confirmed by a toast and a
			// broadcast.
			indexOf = 3;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://api.service.example/User/Find/changemycount", params);
		} else {
			T.show(this, getResources().getString(R.string.net_error), 1);
		}
	}

	/**
	 * 获取自己查找次数接口
	 */
	private void getMyCounts() {
		// indexOf is set before the network check, so the mode becomes 4 even when nothing is
		// sent.
		indexOf = 4;
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://api.service.example/User/Find/getmycount", params);
		} else {
			T.show(this, getResources().getString(R.string.net_error), 1);
		}
	}

	/**
	 * 获取用户增加次数后 获取次数
	 */
	private void getfindCount() {
		// Same query as getMyCounts but in mode 7, which updates count without enabling the button
		// or closing the progress dialog.
		indexOf = 7;
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://api.service.example/User/Find/getmycount", params);
		} else {
			T.show(this, getResources().getString(R.string.net_error), 1);
		}
	}


	@Override
	protected void onRestart() {
		// Refreshes the count whenever the screen comes back from another activity, such as the
		// chat or no-data screens it starts.
		getMyCounts();
		super.onRestart();
	}
}
