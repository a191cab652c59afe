/*
 * Settings hub screen that opens the account and safety, notification, privacy and about screens,
 * with its own close image in place of the base header. findViews binds the rows and must run
 * before setListener, which attaches this activity as their click handler. onClick then routes by
 * view id, and only the account row first registers this activity in the application's activity
 * list.
 */
package com.ixvatra.wswx.fragmentmys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.AccountSafeActivity;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;

import java.util.ArrayList;

public class MyFragmentSetting extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rlAccountAndSafe, rlNotification, rlSecret, rlAbout, rlUniversal;
	private ImageView chat_imagefinsh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the shared header after the base onCreate has set it up; the close image bound in
		// findViews finishes the screen instead.
		hiddenHeaderView(); 
	}
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.myfragmentsetting, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The ids do not follow the field names: settingc opens PrivacyActivity and
		// mysetting_privacy opens AboutActivity in onClick.
		rlAccountAndSafe = (RelativeLayout) findViewById(R.id.mysettinga);
	    rlNotification = (RelativeLayout) findViewById(R.id.mysettingb);
	    rlSecret = (RelativeLayout) findViewById(R.id.settingc);
	    rlAbout = (RelativeLayout) findViewById(R.id.mysetting_privacy);
		chat_imagefinsh=(ImageView) findViewById(R.id.chat_imagefinsh);
		chat_imagefinsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		rlAccountAndSafe.setOnClickListener(this);
		rlNotification.setOnClickListener(this);
		rlSecret.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mysettinga:
			// Adds this activity to the application's list at most once, then stores the list
			// back, before opening AccountSafeActivity; the other rows skip this step.
			ArrayList<Activity> list1 = BaseApplication.getInstance().getAllActivity();
			if (!list1.contains(this))
				list1.add(this);
			BaseApplication.getInstance().setAllActivity(list1);
			Intent account_safea = new Intent(MyFragmentSetting.this,AccountSafeActivity.class);
			startActivity(account_safea);
			break;
		case R.id.mysettingb:
			Intent account_safeb = new Intent(MyFragmentSetting.this,InformActivity.class);
			startActivity(account_safeb);
			break;
		case R.id.settingc:
			Intent account_safec = new Intent(MyFragmentSetting.this,PrivacyActivity.class);
			startActivity(account_safec);
			break;
		case R.id.mysetting_privacy:
			Intent account_safed = new Intent(MyFragmentSetting.this,AboutActivity.class);
			startActivity(account_safed);
			break;
		default:
			break;
		}
	}
}
