/*
 * Gives screen fragments a shared base for posting form data and loading images, and leaves the
 * handling of each answer to subclasses. onCreate opens the app-wide preferences file, which
 * initDataPost later reads for the stored "userid". The HTTP and bitmap helpers are built lazily
 * on first use and reused by every later call from the same fragment. A request goes from
 * initDataPost through one callback into initDataStart, initLoadint, and then initDataSuccess or
 * initDataFail, and the route hooks are consulted only on success.
 */
package com.ixvatra.wswx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.AuthUtils;

import java.io.File;

/**
 * Fragment 基类：获取 HttpUtils、BitmapUtils 实例，发送 POST 请求并把结果交给子类处理
 */
public abstract class BaseFragment extends Fragment {
	protected AnimationDrawable mAnimationDrawable;
	protected HttpUtils mHttpUtils = null;
	protected BitmapUtils mBitmapUtils = null;
	protected SharedPreferences mSharedPrefreence = null;
	protected Editor mEditor = null;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The file name is BaseApplication's class name in private mode, the same file
		// BaseSubActivity opens, so both see the same saved values; getActivity() must be non-null
		// here, which holds once the fragment is attached.
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getActivity().getSharedPreferences(
					BaseApplication.class.getName(), Activity.MODE_PRIVATE);
		}

		// One editor is created and kept so subclasses can chain puts on mEditor; nothing in this
		// class commits it.
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	protected void initDataPost(String url, RequestParams params) {
		// Taken before sending and held by the callback, so onSuccess compares the route as it was
		// when this request left, not as it is when the answer arrives.
		final Object route = requestRoute();
		// The stored user id, or an empty string when none is saved, goes to AuthUtils.setAuth
		// together with params before the request is sent.
		AuthUtils
				.setAuth(mSharedPrefreence.getString("userid", ""), params);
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
					public void onSuccess(ResponseInfo<String> response) {
						// Only success is gated: the failure, start and progress callbacks reach
						// the subclass whatever answerRoute would return.
						if (answerRoute(route)) {
							initDataSuccess(response.result);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The subclass sees each progress report before the library's own
						// onLoading runs.
						initLoadint(total, current, isUploading);
						super.onLoading(total, current, isUploading);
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

	/**
	 * 获取HttpUtils 实例对象
	 * 
	 * @return
	 */
	protected HttpUtils getHttpUtilsInstance() {
		// The value 60000 is passed here, against 10000 in BaseSubActivity; the instance is
		// created once and reused for every later request from this fragment.
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(60000);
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
			// When the fragment is not attached, the application context is used so that an
			// instance can still be made.
			if (getActivity() == null) {
				mBitmapUtils = new BitmapUtils(BaseApplication.applicationContext);
			} else {
				mBitmapUtils = new BitmapUtils(getActivity());
			}
			mBitmapUtils.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}
		return mBitmapUtils;
	}

	/**
	 * 获取BitmapUtils 实例对象
	 * 
	 * @return
	 */
	protected BitmapUtils getBigLoadingBitmapUtilsInstance() {
		// This method shares mBitmapUtils with getBitmapUtilsInstance, so whichever of the two
		// runs first fixes the cache location and placeholder images for both.
		if (mBitmapUtils == null) {
			// The SouthNet folder under external storage is created if absent and passed as the
			// disk cache path, and the same drawable is used while loading and on failure.
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if(!mFile.exists()){
			  mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(getActivity(), mFile.getAbsolutePath());
			mBitmapUtils.configDefaultLoadingImage(R.drawable.bigloading);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bigloading);
		}
		return mBitmapUtils;
	}

	/**
	 * 跳转页面
	 * 
	 * @param mContext
	 * @param clazz
	 */
	protected void turnActivity(Context mContext, Class clazz) {
		// mContext only builds the Intent; the launch goes through this fragment's startActivity.
		Intent mIntent = new Intent(mContext, clazz);
		startActivity(mIntent);
	}

	protected abstract void initDataSuccess(String msg);

	protected abstract void initDataStart();

	/**
	 * Empty by default; override it to show progress, with total and current as the library's
	 * onLoading passes them.
	 */
	protected void initLoadint(long total, long current, boolean isUploading) {

	}

	protected abstract void initDataFail(String msg);
}
