/*
 * Abstract base screen that wraps each subclass layout in a shared frame: a header bar, the
 * subclass content view and a hidden no-network view, stacked in one vertical LinearLayout.
 * onCreate runs setWindow, the no-title request, database setup and frame assembly, then the
 * findViews and setListener hooks, so subclasses find the frame already built. Network data goes
 * through initDataPost into the abstract start, success and failure hooks, with requestRoute and
 * answerRoute deciding which answers are read. It also keeps lazily built HTTP and bitmap helpers,
 * a preferences editor, a location client whose listener fills the address fields, and a local
 * broadcast receiver that plays colour animations in a white overlay.
 */
package com.ixvatra.wswx.base;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity {

	protected HttpUtils mHttpUtils = null;
	private View noNetView;
	protected DbUtils mDbUtils;
	/**
	 * Null until initParent runs, so code reached from addContentView cannot use it or mEditor
	 * unless a subclass set them first.
	 */
	protected SharedPreferences mSharedPrefreence = null;
	protected SharedPreferences.Editor mEditor = null;
	protected BitmapUtils mBitmapUtils = null;

	protected View parentView = null;
	protected View parentHeaderView = null;
	private View contentView;
	protected LinearLayout mParentLinearlayout = null;

	protected RelativeLayout base_header_parent_realtive;
	protected RelativeLayout baseMiddleRelative;
	protected RelativeLayout baseHeaderParentRelative;
	protected TextView baseHeaderRightTextView;
	protected TextView baseHeaderMiddleTextView;
	protected ImageView baseLeftBtn;
	protected ImageView baseRightBtn;
	protected LayoutInflater mInflater = null;
	protected RelativeLayout basefrist;
	protected LinearLayout llWhite;
	/**
	 * The location fields below are filled by MyLocationListenner; right and jin both hold the
	 * latitude, and left and wei the longitude, as decimal strings.
	 */
	protected String provence;
	protected String city;
	protected String street;
	protected String jin;
	protected String wei;
	protected String left;
	protected String right;
	protected String showInfo;

	protected LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	protected AnimationDrawable mAnimationDrawable;
	private BroadcastReceiver mItemViewListClickReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindow();
		// Android rejects feature requests once content is set, so this must come before
		// setContentView; setWindow runs earlier still for subclass window changes.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		setContentView(R.layout.base_parent);
		// initParent calls addContentView, so the subclass builds its content before findViews and
		// setListener run.
		initParent();
		findViews();
		setListener();
	}

	@Override
	protected void onStart() {
		// Runs on every start, not only on create, so a screen brought back to the front is
		// registered again.
		BaseApplication.getInstance().setNowActivity(this);
		super.onStart();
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
		// The receiver is registered in initParent; the null check covers a destroy that comes
		// before registration.
		if (mItemViewListClickReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mItemViewListClickReceiver);
		}
		super.onDestroy();
	}

	private void init() {
		if (mDbUtils == null) {
			mDbUtils = DbUtils.create(this);
		}
	}

	/**
	 * Called once from initParent; the returned view sits below the header at full display width
	 * and is swapped with the no-network view.
	 */
	protected abstract View addContentView();

	protected void setWindow() {

	}

	private void initParent() {
		mParentLinearlayout = (LinearLayout) findViewById(R.id.base_parent_linearlayout);
		basefrist = (RelativeLayout) findViewById(R.id.basefrist);

		mInflater = LayoutInflater.from(this);

		parentHeaderView = mInflater.inflate(R.layout.base_header, null);

		base_header_parent_realtive = (RelativeLayout) parentHeaderView
				.findViewById(R.id.base_header_parent_realtive);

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

		// The header height is the value Utils.dip2px returns for 50, and the width fills the
		// parent.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this,
						50));

		mParentLinearlayout.addView(parentHeaderView, param);

		// Shared by the content view and noNetView: the display width, and a height that matches
		// the parent.
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		contentView = addContentView();

		mParentLinearlayout.addView(contentView, p);

		noNetView = mInflater.inflate(R.layout.view_no_net, null);
		mParentLinearlayout.addView(noNetView, p);

		// Starts with the content shown and the no-network view hidden.
		showContnetView();

		if (mSharedPrefreence == null) {
			// The file is named after BaseApplication's class name, so every subclass reads and
			// writes the same preferences, including the saved location and userid.
			mSharedPrefreence = getSharedPreferences(BaseApplication.class.getName(),
					Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}

		llWhite = (LinearLayout) findViewById(R.id.ll_release_white);

		// 列表监听
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.CLICK_RELEASE");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			private AnimationView animationView;
			private AnimationView animationView2;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// An extra of 1 shows the overlay, clears it and plays gradually_white. An
					// extra of 0, which is also the value when the extra is missing, removes the
					// view added by the last 1 and adds a gradually_white_ex view without clearing
					// or hiding. Any other value is ignored.
					if (intent.getIntExtra("data", 0) == 0) {
						llWhite.removeView(animationView);
						animationView2 = new AnimationView(BaseActivity.this,
								R.animator.gradually_white_ex);
						llWhite.addView(animationView2);

					} else if (intent.getIntExtra("data", 0) == 1) {
						llWhite.setVisibility(View.VISIBLE);
						llWhite.removeAllViews();
						animationView = new AnimationView(BaseActivity.this,
								R.animator.gradually_white);
						llWhite.addView(animationView);
					}
				}
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);

	}

	/**
	 * An empty view that serves only as the animator's target; the ArgbEvaluator makes the
	 * animated ints blend channel by channel as colours, not as plain numbers. The animation
	 * starts in the constructor, before the view is added.
	 */
	private class AnimationView extends View {
		public AnimationView(Context context, int type) {
			super(context);
			ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater
					.loadAnimator(BaseActivity.this, type);
			objectAnimator.setEvaluator(new ArgbEvaluator());
			objectAnimator.setTarget(this);
			objectAnimator.start();
		}
	}

	protected void hiddenHeaderView() {
		baseHeaderParentRelative.setVisibility(View.GONE);
	}

	protected void showHeaderView() {
		baseHeaderParentRelative.setVisibility(View.VISIBLE);
	}

	protected void turnActivity(Context mContext, Class clazz) {
		Intent mIntent = new Intent(mContext, clazz);
		startActivity(mIntent);
	}

	protected void turnActivity(Context mContext, Class clazz, Object obj1,
			Object obj2) {
		Intent mIntent = new Intent(mContext, clazz);
		// Only Integer values become extras. For example, turnActivity(this, X.class, 5, "a")
		// sends obj1=5 and no obj2.
		if (obj1 instanceof Integer) {
			mIntent.putExtra("obj1", (Integer) obj1);
		}
		if (obj2 instanceof Integer) {
			mIntent.putExtra("obj2", (Integer) obj2);
		}
		startActivity(mIntent);
	}

	protected HttpUtils getHttpUtilsInstance() {
		if (mHttpUtils == null) {
			// Built on first use with 60000 as the library's timeout argument, then reused for
			// every request from this screen.
			mHttpUtils = new HttpUtils(60000);
		}
		return mHttpUtils;
	}

	protected BitmapUtils getBitmapUtilsInstance() {
		// This getter and getBigLoadingBitmapUtilsInstance share mBitmapUtils, so whichever runs
		// first sets the placeholder images and the other returns that instance unchanged. The
		// cache folder on external storage is created when it is missing.
		if (mBitmapUtils == null) {
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(this, mFile.getAbsolutePath());
			mBitmapUtils.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.loadingfail);

		}
		return mBitmapUtils;
	}
	protected BitmapUtils getBigLoadingBitmapUtilsInstance() {
		if (mBitmapUtils == null) {
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(this, mFile.getAbsolutePath());
			mBitmapUtils.configDefaultLoadingImage(R.drawable.bigloading);
			// Here the same bigloading image serves for both loading and failure.
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bigloading);
			
		}
		return mBitmapUtils;
	}

	protected void findViews() {

	}

	protected void setListener() {

	}

	protected void initData() {

	}

	protected void initDataPost(String url, RequestParams params) {
		// Read at send time, before the asynchronous call, so answerRoute later compares against
		// the state that was current when the request left, not when it returns.
		final Object route = requestRoute();
		// Sends the saved userid, or an empty string if none was ever saved; needs
		// mSharedPrefreence, which initParent sets.
		AuthUtils.setAuth(
				mSharedPrefreence.getString("userid", ""), params);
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
						// On each progress callback both hooks run, the second with the raw byte
						// counts.
						initDataLoading();
						initLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// Failures reach initDataFail ungated; only successes pass through
						// answerRoute, and false drops the result without calling any hook.
						if (answerRoute(route)) {
							initDataSuccess(info.result);
						}
					}
				});
	}

	/**
	 * What a screen needs to read the answer to the request being sent, such as the field that
	 * routes its answers. initDataPost takes it when it sends; null by default.
	 */
	protected Object requestRoute() {
		return null;
	}

	/**
	 * Gets back what requestRoute gave when the answer's request was sent, before the answer is
	 * read; false drops the answer.
	 */
	protected boolean answerRoute(Object route) {
		return true;
	}

	protected abstract void initDataSuccess(String result);

	protected abstract void initDataStart();

	protected void initLoading(long total, long current, boolean isUploading) {

	}

	protected void initDataLoading() {

	}

	protected abstract void initDataFail(String msg);

	/**
	 * Hook called by the listener after a complete fix has been saved and the client stopped.
	 */
	protected void getLocation() {

	}

	protected void initMap() {
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		try {
			mLocClient.registerLocationListener(myListener); // 注册监听函数
		} catch (Exception e) {
			e.printStackTrace();
		}

		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms; the listener stops the client after the first complete
		// one.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Saves and stops only when province, city, district and both coordinates are
			// non-null; otherwise the client keeps sending fixes each second and the check runs
			// again.
			if (location != null) {
				provence = location.getProvince();
				city = location.getCity();

				right = location.getLatitude() + "";
				left = location.getLongitude() + "";

				jin = location.getLatitude() + "";
				wei = location.getLongitude() + "";

				street = location.getDistrict();
				showInfo = location.getAddrStr();// 位 置的字符串形式
				if (provence != null && city != null && street != null
						&& jin != null && wei != null) {
					// Saved under provence_face, city_face, street_face, jin and wei; commit
					// writes synchronously before getLocation runs.
					mEditor.putString("provence_face", provence).putString(
							"city_face", city).putString("street_face", street)
							.putString("jin", jin + "").putString("wei",
									wei + "").commit();
					mLocClient.stop();
					getLocation();
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	protected void unRegisterLocation() {
		// Requires initMap to have run, since mLocClient is otherwise null; does nothing when the
		// client is not started.
		if (mLocClient.isStarted()) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	/**
	 * Callback for the retry button shown by showNoNetView.
	 */
	public interface onLoadListener {
		public void onClick();

	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	/**
	 * Each call installs new listeners on the button, replacing the previous ones; the listener
	 * must be non-null by the time the button is clicked.
	 */
	protected void showNoNetView(final onLoadListener listener) {

		contentView.setVisibility(View.GONE);
		noNetView.setVisibility(View.VISIBLE);

		noNetView.findViewById(R.id.tv_to_confir).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						listener.onClick();

					}
				});
		noNetView.findViewById(R.id.tv_to_confir).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						TextView tv = (TextView) noNetView
								.findViewById(R.id.tv_to_confir);
						// Down sets the pressed colour and up restores the normal one. Returning
						// false lets the event go on, so the click listener still fires.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							tv.setTextColor(0xff2ecc71);
							break;

						case MotionEvent.ACTION_UP:
							tv.setTextColor(0xff262626);
							break;
						}
						return false;
					}
				});

	}

	/**
	 * Reverses showNoNetView; initParent also calls it so the screen starts on its content.
	 */
	protected void showContnetView() {
		noNetView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

}
