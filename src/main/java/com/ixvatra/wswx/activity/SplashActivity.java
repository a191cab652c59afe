/*
 * Splash screen built on BaseActivity's hooks. findViews starts a fade-in on the splash image and,
 * on the first launch, posts the device id to a promotion endpoint. When the fade ends, the app
 * goes to FragActivity or NavigationActivity depending on the "isFlag" preference. initDataSuccess
 * stores the startpic field from a SplashEntity response and shows that image in the overlay view.
 * Resume and pause are passed on to JPush and Baidu statistics.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.SplashEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;

public class SplashActivity extends BaseActivity {

	private ImageView image,imageSubIv;
	Animation animation;
	private SharedPreferences share;
	private BitmapUtils mBitmapUtils;
	private int index=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
	}

	@Override
	protected View addContentView() { return mInflater.inflate(R.layout.activity_main, null);}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// index starts at 0, so this branch runs unless index has been set to 2.
		if (index!=2) {//当启动页请求网络成功时
			try {
				// Saves the start picture path under "animation" and sets "poi" to 1 before
				// loading the picture. The try block means a malformed response only prints a
				// stack trace instead of crashing the activity.
				mEditor.putString("animation", JSONObject.parseObject(jsonStr,SplashEntity.class).getStartpic());
				mEditor.putInt("poi", 1);
				mEditor.commit();
				getBitmapUtilsInstance().display(imageSubIv,"http://app.example/"+	JSONObject.parseObject(jsonStr,SplashEntity.class).getStartpic());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
		T.show(this,getResources().getString(R.string.no_error), Toast.LENGTH_LONG);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// Creates BitmapUtils here with the SouthNet cache folder, so it already exists when
		// initDataSuccess uses it for imageSubIv.
		if(mBitmapUtils==null){
			File mFile=new File(Environment.getExternalStorageDirectory() + "/SouthNet");
			if(!mFile.exists()){
				mFile.mkdirs();
			}
			mBitmapUtils=new BitmapUtils(this, mFile.getAbsolutePath());
		}
		imageSubIv=(ImageView)findViewById(R.id.imageSplash_sub_iv);
		image=(ImageView) findViewById(R.id.imageSplash);
		// Fades from 10% to full opacity over two seconds. The end callback is where this activity
		// moves to the next screen.
		animation=new AlphaAnimation(0.1f, 1.0f);
		image.setBackgroundResource(R.drawable.indexsplash);
		animation.setDuration(2000);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// If "isFlag" is true, FragActivity opens; otherwise NavigationActivity opens.
				// Both paths call finish so Back does not return to the splash.
				if (mSharedPrefreence.getBoolean("isFlag", false)) {
					Intent intent=new Intent(SplashActivity.this,FragActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}else {
					Intent intent=new Intent(SplashActivity.this,NavigationActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}

			}
		});
		image.startAnimation(animation);//局部渐变动画
		// A stored value of "0", or no value, means the report has not succeeded yet. It becomes
		// "1" only in onSuccess, so launches that fail or are offline try again next time.
		if(mSharedPrefreence.getString("isfristbuild", "0").equals("0")) {//首次激活需要提交一次
			if(Utils.isNetworkConnected(this)){
				RequestParams mParams=new RequestParams();
				mParams.addBodyParameter("popularizecode","YOUR_POPULARIZE_CODE");
				mParams.addBodyParameter("datatype","1");
				mParams.addBodyParameter("enablecpu",Utils.getDeviceId(this));
				getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,"http://app.example/Help/Index/addpopularize",mParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mEditor.putString("isfristbuild","1");
						mEditor.commit();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Logs.i(s);
					}
				});
			}else {
				T.show(this,getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	protected void initDataLoading() {
		super.initDataLoading();
		// Attaches the same fade animation to the splash image again when BaseActivity signals
		// loading.
		image.setAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		StatService.onPause(this);
	}
}
