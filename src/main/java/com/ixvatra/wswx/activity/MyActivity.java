/*
 * Hosts a single FragmentMy2 page and passes to it the fragment-interface callbacks, the loading
 * animation start and stop, and the results coming back from edit screens. Results with code 100
 * are routed by request code to changeInfo, or for request 4 to changeSchool. On destroy it sets a
 * flag on the application object with setMy(true).
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.fragment.FragmentMy2;
import com.ixvatra.wswx.interf.onTransDataBetweenFrag;

public class MyActivity extends FragmentActivity implements View.OnClickListener,onTransDataBetweenFrag{
	private FragmentMy2 my;
	private FragmentManager frag;
	private FragmentTransaction tran;
	public LinearLayout llHui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my);
		// The fragment is added once here, and my keeps the reference so every later forwarding
		// call reaches the same instance.
		my=FragmentMy2.getInstance(true);
		frag=getSupportFragmentManager();
		tran=frag.beginTransaction();
		tran.add(R.id.frame,my);
		tran.show(my);
		tran.commit();		
		llHui = (LinearLayout) findViewById(R.id.ll_hui);
	}
	
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	//三个接口的方法

	@Override
	public void onChangeSingle(View view) {
		// The interface methods only delegate to the hosted fragment.
		my.changeSingle(view);
	}

	@Override
	public void onChooseUpload(View view) {
		my.uploadPhoto(view);
	}

	

	@Override
	public void changeViewHeigh(int heigh) {
		my.setHeigh(heigh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled; request codes 1 to 3 read the extra key that the
		// editing screen wrote for that field ("nickname", "heigh", "weight"), so both sides must
		// use the same keys.
		if(requestCode==1&&resultCode==100)
		{
			my.changeInfo(data.getStringExtra("nickname"), requestCode);
		}
		else if(requestCode==2&&resultCode==100)
		{
			my.changeInfo(data.getStringExtra("heigh"), requestCode);
		}
		else if(requestCode==3&&resultCode==100)
		{
			my.changeInfo(data.getStringExtra("weight"), requestCode);
		}else if(requestCode==4&&resultCode==100){
			// Request 4 carries two extras, school name and join year, which go to changeSchool
			// together.
			my.changeSchool(data.getStringExtra("schoolname"), data.getStringExtra("joinyear"), requestCode);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The application flag is set before the superclass tears the activity down.
		BaseApplication.getInstance().setMy(true);
		super.onDestroy();
	}

	public void onLoading() {
		my.startAnima();
	}

	public void onFinish() {
		my.stopAnima();
	}
	
}
