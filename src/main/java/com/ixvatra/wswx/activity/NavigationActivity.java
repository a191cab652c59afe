package com.ixvatra.wswx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.IndexPagerAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;

/**
 * 引导页：封面人物翻页，底部登录、注册
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vpIndex;
	private Button btnLogin, btnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
		// 登录或注册完成后由它们关闭本页
		BaseApplication.getInstance().setNavigationAct(this);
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
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_navigation, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		vpIndex = (ViewPager) findViewById(R.id.navigation_viewpager);
		vpIndex.setAdapter(new IndexPagerAdapter(this));
		btnLogin = (Button) findViewById(R.id.navigation_login);
		btnRegister = (Button) findViewById(R.id.navigation_register);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_login:
			turnActivity(this, LoginActivity.class);
			break;
		case R.id.navigation_register:
			turnActivity(this, RegisterActivity.class);
			break;
		}
	}

	@Override
	protected void initDataSuccess(String result) {
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String msg) {
	}
}
