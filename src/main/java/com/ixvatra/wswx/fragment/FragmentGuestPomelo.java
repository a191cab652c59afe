/*
 * Lists another user's help posts (MyHelpEntity) page by page in a ListView and reports the
 * growing content height to the host GuestActivity2. onCreateView only inflates the layout;
 * onActivityCreated then finds the views, starts the first fetch, attaches the adapter and then
 * its item listener. Each successful page is appended in initDataSuccess, only its new rows are
 * measured and added to size, and the host is asked to resize to that total. loadMoreData moves to
 * the next page, and a failed request moves back.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.adapter.MyHelpAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.MyHelpEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuestPomelo extends BaseFragment {

	private ListView lvPomelo;

	private View view;

	/**
	 * Page number sent as current; a failed request for a later page steps it back.
	 */
	private int current = 1;

	private List<MyHelpEntity> mList;

	private MyHelpAdapter mHelpAdapter;

	private GuestActivity2 guestActivity;

	private TextView tvHe;

	/**
	 * Running content height in pixels: starts at the height of the ll_info block and grows by the
	 * measured height of each appended page's rows; getHeigh returns it.
	 */
	private int size;

	private RelativeLayout rlSendPomelo;
	
	

	@Override
	public void onStart() {
		super.onStart();
		// Logs the list's focus state 3000 ms after start; it changes nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("lvPomelo", "lvPomelo" + lvPomelo.isFocusable());
				Log.e("lvPomelo", "lvPomelo" + lvPomelo.isFocused());
			}
		}, 3000);
	}

	/**
	 * The user id goes into the arguments, read by NetTask on every fetch.
	 */
	public static FragmentGuestPomelo getInstance(String userid) {
		FragmentGuestPomelo fragmentGuestPomelo = new FragmentGuestPomelo();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		fragmentGuestPomelo.setArguments(bundle);
		return fragmentGuestPomelo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_seek, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initView();
		initData();
		setAdapter();
		// setListener must follow setAdapter, since it registers on mHelpAdapter.
		setListener();
		super.onActivityCreated(savedInstanceState);
	}

	private void setListener() {
		mHelpAdapter.setOnMyItemClickListener(new MyHelpAdapter.OnMyItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(getActivity(), PomeloDetail.class);
				NearByEntity nearByEntity = new NearByEntity();
				// Only the help id and title are copied into a new NearByEntity, which
				// PomeloDetail receives under helpdata.
				nearByEntity.setHelpid(mList.get(position).getHelpid());
				nearByEntity.setTitle(mList.get(position).getTitle());
				intent.putExtra("helpdata", nearByEntity);
				startActivity(intent);
			}
		});
	}

	private void setAdapter() {
		mHelpAdapter = new MyHelpAdapter(mList, getActivity());
		lvPomelo.setAdapter(mHelpAdapter);
	}

	private void initData() {
		new NetTask().execute();
	}

	private void initView() {
		lvPomelo = (ListView) view.findViewById(R.id.lv_myseek);
		 lvPomelo.setFocusable(false);
		rlSendPomelo = (RelativeLayout) view.findViewById(R.id.sendyouyou);
		// The send control and the public label are hidden, and the heading gets the guest label.
		rlSendPomelo.setVisibility(View.GONE);
		TextView tvPublic = (TextView) view.findViewById(R.id.tv_public);
		tvPublic.setVisibility(View.GONE);
		tvHe = (TextView) view.findViewById(R.id.his_myseek);

		tvHe.setText("TA的柚柚");
		mList = new ArrayList<MyHelpEntity>();
		// The starting height is the measured info block, so the total reported to the host
		// includes it before any rows are added.
		size = Utils.getHeight(view.findViewById(R.id.ll_info));
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		Log.i("jsonStr", "FragmentMyPomelo----" + current + "-----" + jsonStr);
		if (jsonStr != null) {
			// The reply is an object whose data field holds the JSON array of posts; null or empty
			// data adds nothing.
			FindEntity findEntity = JSONObject.parseObject(jsonStr, FindEntity.class);
			if (findEntity.getData() != null && !"".equals(findEntity.getData())) {
				List<MyHelpEntity> tempList = JSONObject.parseArray(
						findEntity.getData(), MyHelpEntity.class);

				if (tempList != null && tempList.size() != 0) {
					mList.addAll(tempList);
					mHelpAdapter.notifyDataSetChanged();
					// Only the new rows are measured: with 10 rows before and 5 received,
					// getListViewHeight(10) sums rows 10 to 14.
					size += getListViewHeight(mList.size() - tempList.size());
					// The activity is resized after later pages, and after the first page when
					// this page is the one shown (it loads while the info page is shown too).
					if (mList.size() - tempList.size() != 0 || getUserVisibleHint()) {
						changeViewHeigh();
					}
				}
			}
		}
	}

	private void changeViewHeigh() {
		guestActivity.changeViewHeigh(size);
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	public int getHeigh() {
		return size;
	}

	@Override
	public void onAttach(Activity activity) {
		guestActivity = (GuestActivity2) activity;
		super.onAttach(activity);
	}

	private class NetTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			if (mSharedPrefreence == null) {
				mSharedPrefreence = BaseApplication.applicationContext
						.getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
			}
			String userid = getArguments().getString("userid");
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("userid", userid);
			requestParams.addBodyParameter("current", current + "");

			if (mHttpUtils == null) {
				mHttpUtils = new HttpUtils(60 * 1000);
			}
			mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.campus.example/User/Me/youyoulist", requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							initDataSuccess(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Step back so the next loadMoreData requests the same page again.
							if (current > 1) {
								current--;
							}
							initDataFail(msg);
						}
					});

			return null;
		}

	}

	public void loadMoreData() {
		current++;
		initData();
	}

	// measures the list items from position num to the end
	private int getListViewHeight(int num) {
		// Before setAdapter runs there are no rows to measure, so the height is 0.
		if (mHelpAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		for (int i = num; i < mList.size(); i++) {
			// Each row is built fresh, with no recycled view, only to be measured.
			View listItem = mHelpAdapter.getView(i, null, lvPomelo);
			// measure(0, 0) passes an UNSPECIFIED spec of size 0 on both axes, so each row reports
			// its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}
}
