/*
 * Shows a list of friend entries for the user stored under "userid" in preferences. onCreateView
 * binds the list and empty-state views, seeds the adapter, then posts a request. The initData
 * callbacks below either append the parsed entries to the shared list or reveal the empty-state
 * view.
 */
package com.ixvatra.wswx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.AddFriendNewAdapter;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.FriendEntity;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddFriend extends BaseFragment {

	private AddFriendNewAdapter mAdapter;
	private List<FriendEntity> mList;
	private LinearLayout llNoData;
	private ListView plvAdd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_friend, null);
		plvAdd = (ListView) view.findViewById(R.id.plv_add_friend);
		llNoData = (LinearLayout) view.findViewById(R.id.no_new_friend);
		llNoData.setVisibility(View.GONE);
		// setAdapter must run before the request so that mList and mAdapter exist when a callback
		// fires.
		setAdapter();
		getDataFromNet();
		return view;
	}

	/**
	 * Starts the list with three blank FriendEntity items. They stay at the top and server results
	 * are appended after them, so the list is never empty.
	 */
	private void setAdapter(){
		mList = new ArrayList<FriendEntity>();
		mList.add(new FriendEntity());
		mList.add(new FriendEntity());
		mList.add(new FriendEntity());
		mAdapter = new AddFriendNewAdapter(getActivity(),mList);
		plvAdd.setAdapter(mAdapter);
	}

	
	private void getDataFromNet() {
		RequestParams requestParams = new RequestParams();
		// Sends an empty userid when none has been stored.
		requestParams.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		initDataPost("http://app.campus.example/User/Friend/newfriends_110", requestParams);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// A null or empty body counts as no data; anything else is parsed as a JSON array of
		// FriendEntity.
		if(jsonStr!=null && !"".equals(jsonStr)){
			llNoData.setVisibility(View.GONE);
			List<FriendEntity> tempList = JSONArray.parseArray(jsonStr, FriendEntity.class);
			if(tempList!=null){
				// Entries are appended without clearing, so a second successful response adds its
				// items after those of the first.
				mList.addAll(tempList);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			llNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
		llNoData.setVisibility(View.VISIBLE);
	}
	

}
