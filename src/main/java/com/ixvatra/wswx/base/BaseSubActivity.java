/*
 * Gives second-level screens a common frame: a header bar inflated above the subclass's own
 * content, lazily built HTTP and bitmap helpers, a POST helper that reports back through abstract
 * hooks, and optional location tracking. onCreate fixes the order: drop the title bar, set the
 * parent layout, add header and content in initParent, then let the subclass find views and attach
 * listeners. Requests read the stored "userid" from the same preferences file BaseFragment uses.
 * The location fields are filled by myListener only after a subclass calls initMap, and onDestroy
 * releases the client if one exists.
 */
package com.ixvatra.wswx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Logs;

/**
 * 二级页面基类
 */
public abstract class BaseSubActivity extends FragmentActivity {
	protected HttpUtils mHttpUtils = null;
	protected BitmapUtils mBitmapUtils = null;
	// 父布局View
	protected View parentView = null;
	// 父布局中头部Viw
	protected View parentHeaderView = null;
	// 布局填充器
	protected LayoutInflater mInflater = null;
	// 整个父布局
	protected LinearLayout mParentLinearlayout = null;
	// Xml 文件
	protected SharedPreferences mSharedPrefreence = null;
	protected Editor mEditor = null;

	/** Header头部 ImageView */
	protected ImageView baseLeftBtn, baseRightBtn;
	protected TextView baseHeaderMiddleTextView;
	protected TextView baseHeaderRightTextView;

	protected RelativeLayout baseMiddleRelative;
	protected RelativeLayout baseHeaderParentRelative;

	protected LocationClient mLocClient;
	protected long jin;
	protected long wei;
	protected String right;
	protected String left;
	protected String street;
	protected String showInfo;
	protected String provence;
	protected String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		// The parent layout has to be in place before initParent looks up
		// base_parent_linearlayout; findViews and setListener run last so subclasses can reach
		// both the header views and their own content.
		setContentView(R.layout.base_sub_parent);
		initParent();
		findViews();
		setListener();
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mLocClient is null unless initMap ran, so screens without location skip this; the
		// listener is unregistered before the client is stopped.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	private void init() {

	}

	/**
	 * 加载父布局
	 */
	private void initParent() {
		mParentLinearlayout = (LinearLayout) findViewById(R.id.base_parent_linearlayout);
		mInflater = LayoutInflater.from(this);
		// The header is inflated without a parent, so it gets its width and height from the
		// LayoutParams given at addView below.
		parentHeaderView = mInflater.inflate(R.layout.base_header, null);

		baseLeftBtn = (ImageView) parentHeaderView
				.findViewById(R.id.base_header_left);
		baseHeaderMiddleTextView = (TextView) parentHeaderView
				.findViewById(R.id.base_header_middle_textview);
		baseHeaderRightTextView = (TextView) parentHeaderView
				.findViewById(R.id.base_header_Right_textview);
		baseRightBtn = (ImageView) parentHeaderView
				.findViewById(R.id.base_header_Right);
		baseMiddleRelative = (RelativeLayout) parentHeaderView
				.findViewById(R.id.base_middle_relativeLayout);
		baseHeaderParentRelative = (RelativeLayout) parentHeaderView
				.findViewById(R.id.base_header_parent_realtive);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The header is added first and the content second, so in the LinearLayout the header sits
		// above whatever addContentView returns.
		mParentLinearlayout.addView(parentHeaderView, param);
		mParentLinearlayout.addView(addContentView());
		// Preferences are opened only after addContentView has run, so mSharedPrefreence and
		// mEditor are still null inside a subclass's addContentView.
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getSharedPreferences(
					BaseApplication.class.getName(), Activity.MODE_PRIVATE);
		}

		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}

	}

	/**
	 * Called once from initParent; the view it returns fills the space under the header.
	 */
	protected abstract View addContentView();

	/**
	 * 获取HttpUtils 实例对象
	 * 
	 * @return
	 */
	protected HttpUtils getHttpUtilsInstance() {
		if (mHttpUtils == null) {
			// Created on the first call and reused for every later request from this activity.
			mHttpUtils = new HttpUtils(10000);
		}
		return mHttpUtils;
	}

	/**
	 * 获取BitmapUtils 实例对象
	 * 
	 * @return
	 */
	protected BitmapUtils getBitmapUtilsInstance() {
		if (mBitmapUtils == null) {
			// Built with no default loading or failure images, unlike the BaseFragment version.
			mBitmapUtils = new BitmapUtils(this);
		}
		return mBitmapUtils;
	}

	protected void initDataPost(String url, RequestParams params) {
		// The stored user id, or an empty string if none is saved, is handed to AuthUtils.setAuth
		// with params before sending.
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						initDataFail(msg);
					}

					@Override
					public void onStart() {
						super.onStart();
						initDataStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Subclasses learn that progress happened but not how much, because total
						// and current are not passed on.
						initDataLoading();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Unlike BaseFragment, every success reaches the subclass with no route
						// check.
						initDataSuccess(response.result);
					}

				});
	}

	protected abstract void initDataSuccess(String msg);

	protected abstract void initDataFail(String msg);

	protected abstract void initDataStart();

	protected void findViews() {

	}

	protected void setListener() {

	}

	protected void initDataLoading() {

	}

	protected void hiddenHeaderView() {
		// This acts on the inner header layout, not on parentHeaderView, and GONE also frees its
		// space; both this method and showHeaderView need initParent to have run.
		baseHeaderParentRelative.setVisibility(View.GONE);
	}

	protected void showHeaderView() {
		baseHeaderParentRelative.setVisibility(View.VISIBLE);
	}

	/**
	 * 跳转页面
	 * 
	 * @param mContext
	 * @param clazz
	 */
	protected void turnActivity(Context mContext, Class clazz) {
		Intent mIntent = new Intent(mContext, clazz);
		startActivity(mIntent);
	}

	/**
	 * 跳转页面
	 * 
	 * @param mContext
	 * @param clazz
	 */
	protected void turnActivity(Context mContext, Class clazz, Object obj1,
			Object obj2) {

		// Only Integer values become extras, under "obj1" and "obj2", and null or any other type
		// is skipped without notice; turnActivity(this, Target.class, 5, "a") sends only obj1 = 5.
		Intent mIntent = new Intent(mContext, clazz);
			if(obj1 instanceof Integer){
				mIntent.putExtra("obj1", (Integer)obj1);
			}
			if(obj2 instanceof Integer){
				mIntent.putExtra("obj2", (Integer)obj2);
			}
		startActivity(mIntent);

	}
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}
	protected void initData(){
		
	}
	//*************************定位开始
	protected void initMap(){
		// Location updates begin only once a subclass calls initMap; onDestroy stops the
		// client.
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// myListener already exists at this point, because field initializers run when the
		// activity object is built.
		mLocClient.registerLocationListener(myListener);
		// GPS on, "bd09ll" coordinates, a scan span of 1000 and address type "all" are applied
		// together through setLocOption before start.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the fields keep whatever the last fix set, or their
			// defaults if no fix has arrived yet.
			if (location == null)
				return;
			provence = location.getProvince();
			city = location.getCity();
			// right and left keep the full latitude and longitude as text, while jin and wei keep
			// only the whole part: a latitude of 39.91 gives right "39.91" and jin 39, and -33.8
			// gives jin -33, since the cast truncates toward zero.
			right = location.getLatitude()+"";
			left = location.getLongitude()+"";
			jin=(long) location.getLatitude();
			wei=(long) location.getLongitude();
			// street is filled from the district, and showInfo from the full address string.
			street = location.getDistrict();
			showInfo = location.getAddrStr();
			Logs.i(jin+"**"+wei);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Created with the activity object, before onCreate, so initMap and onDestroy both refer to
	 * this same listener.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
}
