package com.ixvatra.wswx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.BlackListAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.engine.Constant;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单：列表来自 blacklist，行内按钮经 com.del.action 广播回来后调用 delblack 移出
 */
public class BlackListActivity extends BaseActivity {
	private ListView lvBlack;
	private TextView tvNoData;
	private List<FriendEntity> mList = new ArrayList<FriendEntity>();
	private BlackListAdapter mAdapter;
	/** 1 黑名单列表，2 移出黑名单 */
	private int isExe;
	private int delPosition;

	private BroadcastReceiver mDelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", -1);
			if (position >= 0 && position < mList.size()) {
				delPosition = position;
				isExe = 2;
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("friendid", mList.get(position).getUserid());
				initDataPost(Constant.FRIEND_REMOVE, params);
			}
		}
	};

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_black_list, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText("黑名单");
		lvBlack = (ListView) findViewById(R.id.black_listview);
		tvNoData = (TextView) findViewById(R.id.black_nodata);
		mAdapter = new BlackListAdapter(this, mList);
		lvBlack.setAdapter(mAdapter);
		registerReceiver(mDelReceiver, new IntentFilter(Constant.SEND_DEL));
		if (Utils.isNetworkConnected(this)) {
			isExe = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			initDataPost(Constant.FRIEND_BLACK, params);
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mDelReceiver);
		super.onDestroy();
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (isExe == 1) {
			List<FriendEntity> tempList = null;
			try {
				tempList = JSONArray.parseArray(jsonStr, FriendEntity.class);
			} catch (Exception e) {
			}
			mList.clear();
			if (tempList != null) {
				mList.addAll(tempList);
			}
		} else if (isExe == 2) {
			mList.remove(delPosition);
			ToastUtils.showToast(this, "已移出黑名单", Toast.LENGTH_SHORT);
		}
		mAdapter.notifyDataSetChanged();
		tvNoData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String msg) {
		ToastUtils.showToast(this, getResources().getString(R.string.no_error), Toast.LENGTH_LONG);
	}
}
