/*
 * Shows an add-friend screen that switches between three fixed entry rows (mListViews), a list of
 * friends or search results (mListView) and a hint or empty panel (tipLinearLayout). findViews
 * posts a request for the user's friends in mode 1, and each edit of the search field posts a
 * keyword search in mode 2. Both replies reach initDataSuccess, which branches on isExe. One
 * AddFriendAdapter is created for the first non-empty result and refilled by later searches.
 * setListener wires listeners to views that findViews looks up, so the views must be found first.
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.AddFriendAdapter;
import com.ixvatra.wswx.adapter.AddFriendSubAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.AddFriendEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加好友页面
 */
public class AddFriend extends BaseActivity implements View.OnClickListener {

	/**
	 * Built on the first non-empty reply of either mode and then reused; later searches only swap
	 * its data.
	 */
	AddFriendAdapter mAddAdpater;
	private EditText edittext;
	private List<FriendEntity> addFriendEntity;
	private RelativeLayout address;
	private RelativeLayout recommend;
	private RelativeLayout face;
	private ImageView addimagefinish;
	private ListView mListView;
	AddFriendSubAdapter mAdd;
	private ListView mListViews;
	private List<AddFriendEntity> mAddFriendEntitys;
	private ImageView delete;
	private ImageView noInfo;
	private LinearLayout registerLinearLayout;
	private List<FriendEntity> mSelectListEntity;
	private TextView mFragMentCancel;
	private LinearLayout tipLinearLayout;
	private TextView tiptext;

	/**
	 * Passed unchanged to every AddFriendAdapter built or refilled here.
	 */
	private int ss[] = { R.drawable.aa, R.drawable.bb, R.drawable.cc };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();

	}

	@Override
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
	public void onClick(View v) {
		switch (v.getId()) {
		// The keyboard is hidden using the clicked button's window token, after finish has been
		// requested.
		case R.id.add_imagefinsh:
			finish();
			// 获取输入法管理控制
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			break;
		}
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_addfriend, null);
	}
	/**
	 * Selects how initDataSuccess reads the shared response callback: 1 means the friend list from
	 * findViews, 2 means a keyword search from the text watcher. answerRoute gives each reply
	 * back the mode its request was sent with.
	 */
	int isExe = 0;

	@Override
	protected Object requestRoute() {
		// A search carries its keyword; the friend list carries nothing.
		return isExe == 2 ? edittext.getText().toString() : null;
	}

	@Override
	protected boolean answerRoute(Object route) {
		// A search answer is read only while its keyword is still the field's text, so a late one
		// can't replace a newer search or fill a cleared field.
		if (route != null && !route.equals(edittext.getText().toString())) {
			return false;
		}
		isExe = route == null ? 1 : 2;
		return true;
	}
	@Override
	protected void initDataSuccess(String message) {
		try {
			// Friend-list mode: an empty or null parse sets no adapter, so mListView keeps
			// whatever it showed before, as it does once a search has filled it.
			if(isExe==1){
				// mListView stays GONE in this mode, as findViews left it, so a friend list fills
				// the adapter but shows nothing until a search makes the list visible.
				tipLinearLayout.setVisibility(View.GONE);
				addFriendEntity = JSONArray.parseArray(message, FriendEntity.class);
				if (addFriendEntity != null) {
					if (addFriendEntity.size() != 0 && mAddAdpater == null) {
						mAddAdpater = new AddFriendAdapter(this, addFriendEntity, ss);
						mAddAdpater.setBgLinearLayout(registerLinearLayout);
						mListView.setAdapter(mAddAdpater);
					}
				}
			}else if(isExe==2){  //查询好友
				// The literal text "null" counts as no result, like an empty message, and shows
				// the empty panel instead of any list.
				if(message!=null && !message.equals("") && !message.equals("null")){
					tipLinearLayout.setVisibility(View.GONE);
					mSelectListEntity = JSONArray.parseArray(message, FriendEntity.class);
					if(mSelectListEntity!=null){
						if(mSelectListEntity.size()!=0){
							mListView.setVisibility(View.VISIBLE);
							mListViews.setVisibility(View.GONE);
							if (mAddAdpater == null) {
								mAddAdpater = new AddFriendAdapter(this, mSelectListEntity, ss);
								mAddAdpater.setBgLinearLayout(registerLinearLayout);
								mListView.setAdapter(mAddAdpater);
							} else {
								// Reuse path: the existing adapter gets the new rows and redraws,
								// so the ListView keeps its adapter instance across searches.
								mAddAdpater.setAddFriendAdapter(this, mSelectListEntity, ss);
								mAddAdpater.setBgLinearLayout(registerLinearLayout);
								mAddAdpater.notifyDataSetChanged();
							}
						}else{
							// A reply that parses to an empty list, such as "[]", brings back the
							// entry rows rather than the empty panel; only "", "null" or null
							// reach the panel.
							mListView.setVisibility(View.GONE);
							mListViews.setVisibility(View.VISIBLE);
						}
					}
				}else{
					mListView.setVisibility(View.GONE);
					mListViews.setVisibility(View.GONE);
					tipLinearLayout.setVisibility(View.VISIBLE);
					tiptext.setText("这里什么也没有");
					noInfo.setBackgroundResource(R.drawable.noinfo);
				}
			}
		} catch (Exception e) {
			
		}
		

	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String message) {

	}

	@Override
	protected void findViews() {
		super.findViews();
		mFragMentCancel = (TextView) findViewById(R.id.fragment_cancel_tv);
		if (mtemepList == null) {
			mtemepList = new ArrayList<FriendEntity>();
		}
		if (mAddFriendEntitys == null) {
			mAddFriendEntitys = new ArrayList<AddFriendEntity>();
		}
		if (mSelectListEntity == null) {
			mSelectListEntity = new ArrayList<FriendEntity>();
		}
		// Set before the post so the friend-list reply is read in mode 1 even if the field is
		// edited later.
		isExe = 1;
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			// The stored user id, or "" when none is saved, is sent as-is.
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			initDataPost("http://app.campus-friends.example/User/Friend/myfriends", params);
		} else {
			// Offline, only a toast is shown; the friend list is not requested again later in the
			// code shown here.
			ToastUtils.showToast(this, getResources().getString(R.string.net_error),Toast.LENGTH_LONG);
		}
		mListView = (ListView) findViewById(R.id.add_friend_listview);
		mListView.setVisibility(View.GONE);
		mListViews = (ListView) findViewById(R.id.add_friend_listview2);
		mListViews.setVisibility(View.VISIBLE);
		edittext = (EditText) findViewById(R.id.editText1);
		addimagefinish = (ImageView) findViewById(R.id.add_imagefinsh);
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		delete = (ImageView) findViewById(R.id.delete);
		noInfo = (ImageView) findViewById(R.id.noInfo);
		tiptext = (TextView) findViewById(R.id.tiptext);
		tipLinearLayout = (LinearLayout) findViewById(R.id.tipLinearLayout);
		delete.setOnClickListener(new View.OnClickListener() {
			
			// setText("") fires the text watcher first, which hides both lists and shows the
			// panel; the lines after it then set the panel's hint icon and text.
			@Override
			public void onClick(View v) {
				edittext.setText("");
				noInfo.setBackgroundResource(R.drawable.xunzhaoyouzi_03);
				tiptext.setText("你可以搜索到小柚ID或者昵称呦");
				mListView.setVisibility(View.GONE);
				mListViews.setVisibility(View.GONE);
				tipLinearLayout.setVisibility(View.VISIBLE);
				
			}
		});
		// Replaces the list allocated above with three rows in a fixed order; onItemClick relies
		// on positions 0, 1 and 2 keeping this order.
		mAddFriendEntitys = new ArrayList<AddFriendEntity>();
		for (int i = 0; i < 3; i++) {
			AddFriendEntity mFriend = null;
			if (i == 0) {
				mFriend = new AddFriendEntity();
				mFriend.setTitle("附近学生推荐");
			} else if (i == 1) {
				mFriend = new AddFriendEntity();
				mFriend.setTitle("面对面加好友");
			} else {
				mFriend = new AddFriendEntity();
				mFriend.setTitle("好友申请");
			}
			mAddFriendEntitys.add(mFriend);
		}
		// 推荐的adapter
		mAdd = new AddFriendSubAdapter(this, mAddFriendEntitys);
		mListViews.setAdapter(mAdd);
	}

	List<FriendEntity> mtemepList;

	@Override
	protected void setListener() {
		super.setListener();
		addimagefinish.setOnClickListener(this);
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Set on every edit, so the search sent below is read as one.
				isExe = 2;
				RequestParams params=new RequestParams();
				if (s.toString() != null) {
					mListViews.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					// An empty field sends no request and shows only the panel, so clearing the
					// text never shows results.
					if (s.toString().equals("")) {
						mListViews.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						tipLinearLayout.setVisibility(View.VISIBLE);

					} else {
						// Every keystroke sends its own request: typing "ab" posts "a" and then
						// "ab", and answerRoute keeps only the reply whose keyword matches the
						// field.
						if(Utils.isNetworkConnected(AddFriend.this)){
							params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
							params.addBodyParameter("keyword", s.toString());
							initDataPost("http://app.campus-friends.example/User/Friend/getusers", params);
						}else{
							ToastUtils.showToast(AddFriend.this, getResources().getString(R.string.net_error),Toast.LENGTH_LONG);
						}
					}
				} else {
					mListViews.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
		edittext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This only acts while the field is empty: it restores the hint panel and shows
				// the delete and cancel controls. Returning false lets the EditText still take
				// focus and place the cursor.
				if (edittext.getText().toString().length() == 0) {
					noInfo.setBackgroundResource(R.drawable.xunzhaoyouzi_03);
					tiptext.setText("你可以搜索到小柚ID或者昵称呦");
					delete.setVisibility(View.VISIBLE);
					mFragMentCancel.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mListViews.setVisibility(View.GONE);
					tipLinearLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		// 撤销
		mFragMentCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text runs the watcher, which shows the panel; the lines after it
				// override that by showing the entry rows and hiding the panel, delete and cancel.
				edittext.setText("");
				mListViews.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				tipLinearLayout.setVisibility(View.GONE);
				mFragMentCancel.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0); // 强制隐藏键盘
			}
		});
		mListViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps to the row order built in findViews: 0 opens
				// RecommendActivity, 1 opens FaceActivity and 2 handles friend requests.
				if (position == 0) {
					turnActivity(AddFriend.this, RecommendActivity.class);
				} else if (position == 1) {
					turnActivity(AddFriend.this, FaceActivity.class);
				} else if (position == 2) {
					// 好友申请的跳转
					// 去数据库里清空好友申请的个数
					DBUtils.resetFriendCount(DBUtils.getDB(AddFriend.this));
					// 通知清除新好友的小红点
					Intent intent = new Intent("com.pomelo.friend.CLEAN_NEW_FRIEND_POINT");
					// The broadcast goes through LocalBroadcastManager, so only receivers
					// registered in this app's process get it.
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AddFriend.this);
					manager.sendBroadcast(intent);
					manager.sendBroadcast(intent);
					// 刷新好友申请提示
					mAdd.refreshFriendTip((TextView) view.findViewById(R.id.friendtip2));
					turnActivity(AddFriend.this, NewFriendAcitivity.class);
				}
			}
		});
	}
}
