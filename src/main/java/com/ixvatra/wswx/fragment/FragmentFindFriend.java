package com.ixvatra.wswx.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.AddFriendAdapter;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.FriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户：跟着所在页面的输入框（editText1）查 getusers，结果可加好友
 */
public class FragmentFindFriend extends BaseFragment {
	private ListView lvFind;
	private TextView tvNoData;
	private List<FriendEntity> mList = new ArrayList<FriendEntity>();
	private AddFriendAdapter mAdapter;
	private TextWatcher mWatcher;
	private int[] ss = { R.drawable.aa, R.drawable.bb, R.drawable.cc };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_friend, null);
		lvFind = (ListView) view.findViewById(R.id.find_friend_listview);
		tvNoData = (TextView) view.findViewById(R.id.find_friend_nodata);
		mAdapter = new AddFriendAdapter(getActivity(), mList, ss);
		mAdapter.setBgLinearLayout((LinearLayout) view.findViewById(R.id.find_friend_bg));
		lvFind.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EditText etSearch = (EditText) getActivity().findViewById(R.id.editText1);
		if (etSearch != null && mWatcher == null) {
			mWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().trim().length() == 0) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
						return;
					}
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("keyword", s.toString().trim());
					initDataPost("http://app.campus-friends.example/User/Friend/getusers", params);
				}
			};
			etSearch.addTextChangedListener(mWatcher);
		}
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		List<FriendEntity> tempList = null;
		try {
			tempList = JSONArray.parseArray(jsonStr, FriendEntity.class);
		} catch (Exception e) {
		}
		mList.clear();
		if (tempList != null) {
			mList.addAll(tempList);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			tvNoData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String msg) {
	}
}
