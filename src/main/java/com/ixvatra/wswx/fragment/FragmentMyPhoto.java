/*
 * Shows the signed-in user's photos in a four-column grid whose first cell is an upload button,
 * fetched page by page and sized by the host activity. onAttach picks the host from the
 * isMyActivity intent extra, either MyActivity or FragActivity, and that choice routes both upload
 * clicks and height updates. onActivityCreated finds the grid, starts the first fetch, then sets
 * the adapter and listener; onStart refetches from page 1 whenever the application's upload flag
 * is 1. After a page arrives, CaleHeighThread computes the grid height and posts it through
 * handler to the host.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.activity.MyPhotoInfoActivity;
import com.ixvatra.wswx.adapter.MyPhotoAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.BrowsePhtot;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.BanScollGridview;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyPhoto extends BaseFragment {

	private View view;

	private BanScollGridview gvPhoto;

	private MyPhotoAdapter mPhotoAdapter;

	private List<BrowsePhtot> mList;

	private MyActivity myActivity;

	private FragActivity fragActivity;

	/**
	 * True when the host is MyActivity; onAttach sets only one of myActivity and fragActivity,
	 * chosen by this flag.
	 */
	private boolean isMy;

	/**
	 * Page number sent as current; page 1 rebuilds the list, later pages append, and a failed
	 * later page steps it back.
	 */
	private int current = 1;

	private boolean isUpload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_photo, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initView();
		initData();
		setAdaper();
		setListener();
		super.onActivityCreated(savedInstanceState);
	}

	private void setListener() {
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first cell is the upload button
				if (position == 0) {
					if (isMy) {
						myActivity.onChooseUpload(view);
					} else {
						fragActivity.onChooseUpload(view);
					}

				} else {
					Intent mIntent = new Intent();
					// Photo indexes skip the upload cell at 0, so grid position 3 opens photo 2;
					// maxNum still counts that cell.
					mIntent.putExtra("photoNum", position - 1);
					mIntent.putExtra("maxNum", mList.size());
					mIntent.putExtra("userid", mSharedPrefreence.getString(
							"userid", ""));
					mIntent.setClass(getActivity(), MyPhotoInfoActivity.class);
					startActivity(mIntent);
				}
			}
		});
	}

	private void setAdaper() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Cell width in pixels: the screen width less 54 dp, divided by four, one share per
		// column.
		width = (width - Utils.dip2px(getActivity(), 54)) / 4;
		mPhotoAdapter = new MyPhotoAdapter(getActivity(), mList,
				getBitmapUtilsInstance(), width);
		gvPhoto.setAdapter(mPhotoAdapter);
	}

	private void initData() {
		if (current == 1) {
			mList.clear();
			// Position 0 is reserved for an empty BrowsePhtot, which the click handler treats as
			// the upload cell.
			mList.add(new BrowsePhtot());
		}
		new NetTask().execute(1);
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity.getIntent() != null) {
			// The intent extra decides the host type; a host that does not match the chosen cast
			// throws ClassCastException.
			isMy = activity.getIntent().getBooleanExtra("isMyActivity", false);
			if (isMy) {
				myActivity = (MyActivity) activity;
			} else {
				fragActivity = (FragActivity) activity;
			}
		} else {
			// Without an intent the host is taken to be a FragActivity.
			fragActivity = (FragActivity) activity;
		}

		super.onAttach(activity);
	}

	private void initView() {
		mList = new ArrayList<BrowsePhtot>();
		gvPhoto = (BanScollGridview) view.findViewById(R.id.gird_photo_gridview);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null && !"".equals(jsonStr)
				&& !"false".equals(jsonStr)) {
			List<BrowsePhtot> tempList = JSONArray.parseArray(jsonStr,
					BrowsePhtot.class);
			if (tempList != null && tempList.size() > 0) {
				mList.addAll(tempList);
				mPhotoAdapter.notifyDataSetChanged();
				// The height is recomputed after a refresh caused by an upload, or after any later
				// page; the flag is cleared first so onStart does not refetch again.
				if (BaseApplication.getInstance().getIsUploadPhoto() == 1
						|| current != 1) {
					BaseApplication.getInstance().setIsUploadPhoto(0);
					new CaleHeighThread().start();
				}
			}
		}
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {
		// A failed fetch also clears the upload flag, so onStart does not keep refetching.
		BaseApplication.getInstance().setIsUploadPhoto(0);
	}

	@Override
	public void onStart() {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.my_photo, null);
		}
		// When the upload flag is 1, coming back to this page reloads from page 1.
		if (BaseApplication.getInstance().getIsUploadPhoto() == 1) {
			current = 1;
			initData();
		}

		super.onStart();
	}

	private class NetTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			if (mSharedPrefreence == null) {
				mSharedPrefreence = BaseApplication.applicationContext
						.getSharedPreferences(BaseApplication.class.getName(),
								Context.MODE_PRIVATE);
			}

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			requestParams.addBodyParameter("current", current + "");

			// AuthUtils adds authentication for the signed-in user to the request.
			AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),
					requestParams);
			if (mHttpUtils == null) {
				mHttpUtils = new HttpUtils(60 * 1000);
			}
			mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.campus.example/User/Me/userphotoes",
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							initDataSuccess(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (current > 1) {
								current--;
							}
							initDataFail(msg);
						}
					});

			return null;
		}

	}

	public int getHeigh() {
		if (view == null) {
			// Before the view exists, fall back to the height stored under photoHeigh in the app
			// preferences, 0 if none.
			return BaseApplication.applicationContext.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE)
					.getInt("photoHeigh", 0);
		} else {
			return Utils.getHeight(view);
		}
	}

	// computes the grid height for four columns and posts it to the activity
	private class CaleHeighThread extends Thread {

		@Override
		public void run() {
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width=wm.getDefaultDisplay().getWidth();
			// mList.size() counts the upload cell. Height is 30 dp, plus 8 dp for each gap between
			// full rows, plus one cell width per full row; e.g. 9 items give 2 full rows, so 30 dp
			// + 8 dp + 2 cells.
			int heigh = Utils.dip2px(getActivity(), 30)
					+ Utils.dip2px(getActivity(), 8)
					* (mList.size() / 4 - 1)
					+ (width - Utils.dip2px(getActivity(), 54)) / 4
					* (mList.size() / 4);
			// A partial last row adds one more cell; 9 % 4 = 1, so the example becomes 30 dp + 8
			// dp + 3 cells.
			if (mList.size() % 4 > 0) {
				heigh += (width - Utils.dip2px(getActivity(), 54)) / 4;
			}
			// The result goes through handler because this code runs on its own thread.
			Message msg = new Message();
			msg.arg1 = heigh;
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * Created with the fragment, so it runs on the looper of the thread that built the fragment
	 * and calls the host there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (isMy) {
				myActivity.changeViewHeigh(msg.arg1);
			} else {
				if (fragActivity != null) {
					fragActivity.changeViewHeigh(msg.arg1);
				}
			}

		}

	};

	public void loadMoreData() {
		// Incrementing first makes initData append rather than reset the list.
		current++;
		initData();
	}
}
