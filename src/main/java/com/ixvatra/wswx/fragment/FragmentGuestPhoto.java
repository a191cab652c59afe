/*
 * Shows another user's photos in a four-column grid, one page per request, with a trailing empty
 * BrowsePhtot cell that sends that user an invite to upload. onCreateView builds the list and
 * grid, starts the first page fetch through NetTask, then attaches the adapter and the click
 * listener; loadMoreData fetches the next page. Replies reach initDataSuccess, where the index
 * field picks how a reply is read: 1 for a photo page, 2 for an invite result. After a page is
 * added, the host GuestActivity2 is asked to resize its container to getHeigh().
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.MyPhotoInfoActivity;
import com.ixvatra.wswx.adapter.GuestPhotoAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.BrowsePhtot;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.BanScollGridview;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuestPhoto extends BaseFragment {

	private View view;

	private BanScollGridview gvPhoto;

	private GuestPhotoAdapter mPhotoAdapter;

	private List<BrowsePhtot> mList;

	private GuestActivity2 guestActivity;

	/**
	 * The viewed user's id, copied from the arguments by NetTask, so it is only set once a fetch
	 * has run; the click handler sends it in invites and to MyPhotoInfoActivity.
	 */
	private String userid;

	/**
	 * Page number sent to the server, starting at 1; page 1 clears the list, and a failed later
	 * page steps it back so the next loadMoreData asks for the same page again.
	 */
	private int current = 1;

	/**
	 * Selects the reply format in initDataSuccess: set to 2 before an invite post, and forced to 1
	 * only for the length of a photo-page callback.
	 */
	private int index;

	/**
	 * Puts the viewed user's id into the arguments, which NetTask reads on each fetch.
	 */
	public static FragmentGuestPhoto getInstance(String userid) {
		FragmentGuestPhoto fragmentGuestPhoto = new FragmentGuestPhoto();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		fragmentGuestPhoto.setArguments(bundle);
		return fragmentGuestPhoto;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_photo, null);
		initView();
		initData();
		setAdaper();
		setListener();
		return view;
	}

	private void setListener() {
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the last cell asks the user to upload photos
				if (position == mList.size() - 1) {
					// Set before the post so that a reply read in initDataSuccess is treated as an
					// invite result code rather than a photo list.
					index = 2;
					RequestParams params = new RequestParams();
					// The sender is the signed-in user from preferences; inviteuserid is the user
					// whose photos are shown.
					params.addBodyParameter("userid", mSharedPrefreence
							.getString("userid", ""));
					params.addBodyParameter("inviteuserid", userid);
					initDataPost("http://api.campus.example/User/Me/inviteuploadimg_110", params);
				}else{
					Intent mIntent = new Intent();
					mIntent.putExtra("photoNum", position);
					// maxNum counts the trailing invite cell too, so it is one more than the
					// number of photos.
					mIntent.putExtra("maxNum", mList.size());
					mIntent.putExtra("userid", userid);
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
		mPhotoAdapter = new GuestPhotoAdapter(getActivity(), mList,
				getBitmapUtilsInstance(), width);
		gvPhoto.setAdapter(mPhotoAdapter);
	}

	private void initData() {
		// Only the first page starts from an empty list; later pages append.
		if (current == 1) {
			mList.clear();
		}
		new NetTask().execute();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a GuestActivity2; any other host makes this cast throw
		// ClassCastException.
		guestActivity = (GuestActivity2) activity;
		super.onAttach(activity);
	}

	private void initView() {
		mList = new ArrayList<BrowsePhtot>();
		gvPhoto = (BanScollGridview) view.findViewById(R.id.gird_photo_gridview);
		gvPhoto.setFocusable(false);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null && !"".equals(jsonStr)
				&& !"false".equals(jsonStr)) {
			if (index == 1) {
				List<BrowsePhtot> tempList = JSONArray.parseArray(jsonStr,
						BrowsePhtot.class);
				if (tempList != null && tempList.size() > 0) {
					// The trailing invite cell is dropped before appending only when the list
					// holds a multiple of 24 photos plus that cell, e.g. 24 photos + 1 cell = 25
					// gives (25−1)%24 = 0; an empty list gives −1 in Java, so the first page takes
					// the other branch.
					if ((mList.size()-1)%24==0) {
						mList.remove(mList.size()-1);
						mList.addAll(tempList);
						mList.add(new BrowsePhtot());
					}else{
						mList.addAll(tempList);
						mList.add(new BrowsePhtot());
					}
					mPhotoAdapter.notifyDataSetChanged();
					// Pages after the first, and the first when this page is the one shown, make
					// the activity resize the container to fit the grid.
					if (current > 1 || getUserVisibleHint()) {
						guestActivity.changeViewHeigh(getHeigh());
					}
				} else if (current == 1) {
					// A first page with no photos still shows the invite cell on its own.
					mList.add(new BrowsePhtot());
					mPhotoAdapter.notifyDataSetChanged();
				}
			}else if(index==2){
				// The invite reply is a bare code: 0 failed, 1 sent, 3 already invited; any other
				// code shows nothing.
				if ("0".equals(jsonStr)) {
					ToastUtils.showToast(getActivity(), "邀请失败,稍后再试吧", 1);
				}else if ("1".equals(jsonStr)) {
					ToastUtils.showToast(getActivity(), "邀请成功", 1);
				}else if ("3".equals(jsonStr)) {
					ToastUtils.showToast(getActivity(), "已经邀请过不能重复邀请喔", 1);
				}
			}
		}
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	private class NetTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			userid = getArguments().getString("userid");
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("userid", userid);
			requestParams.addBodyParameter("current", current + "");

			if (mHttpUtils == null) {
				// The shared client is created lazily with a 60 000 ms timeout.
				mHttpUtils = new HttpUtils(60 * 1000);
			}
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.campus.example/User/Me/userphotoes", requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// index may hold 2 from an invite; it is forced to 1 so this reply is
							// parsed as a photo page, then restored so a pending invite reply is
							// still read as one.
							int pending = index;
							index = 1;
							initDataSuccess(responseInfo.result);
							index = pending;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Undo the step made by loadMoreData; page 1 is never taken below 1.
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
		// Before the view exists, fall back to the height stored under photoHeigh in the app
		// preferences, 0 if none.
		if (view == null) {
			return BaseApplication.applicationContext.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE).getInt("photoHeigh", 0);
		} else {
			return Utils.getHeight(view);
		}

	}

	public void loadMoreData() {
		// Incrementing first means initData appends instead of clearing.
		current++;
		initData();
	}
}
