package com.ixvatra.wswx.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;

import com.baidu.mobstat.StatService;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.engine.Constant;
import com.ixvatra.wswx.fragment.FragmentAddFriend;

/**
 * 新的朋友：FragmentAddFriend 列出好友申请（newfriends_110，通过验证 passapply），
 * 前三行是好友推荐、通讯录好友、面对面加好友的入口；右上角"清空"删掉全部申请（delapplay）
 */
public class NewFriendAcitivity extends BaseActivity {

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_new_friend, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText("新的朋友");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("清空");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.new_friend_container, new FragmentAddFriend()).commit();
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
		baseHeaderRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				initDataPost(Constant.FRIEND_CLEAR, params);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		setEntryListener();
	}

	private void setEntryListener() {
		// 片段的列表在 onStart 里才建好
		ListView mListView = (ListView) findViewById(R.id.plv_add_friend);
		if (mListView != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						turnActivity(NewFriendAcitivity.this, RecommendActivity.class);
					} else if (position == 1) {
						turnActivity(NewFriendAcitivity.this, AddressActivity.class);
					} else if (position == 2) {
						turnActivity(NewFriendAcitivity.this, FaceActivity.class);
					}
				}
			});
		}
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
	protected void initDataSuccess(String result) {
		// 清空成功后重新载入列表
		if ("1".equals(result)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.new_friend_container, new FragmentAddFriend()).commit();
			getSupportFragmentManager().executePendingTransactions();
			setEntryListener();
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String msg) {
	}
}
