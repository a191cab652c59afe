/*
 * Screen with two swipeable pages in a ViewPager and a pair of tab labels above them. On creation
 * it looks up the views, builds the pages and wires the listeners, in that order. The first page
 * depends on the role code stored in shared preferences, and the second page is always
 * MyActivityFragment. Tapping a tab label or swiping changes the page, and an underline view
 * slides 130 dp to follow it.
 */
package com.ixvatra.wswx.activity.square;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.square.fragment.AcitivityListFragment;
import com.ixvatra.wswx.activity.square.fragment.MyActivityFragment;
import com.ixvatra.wswx.activity.square.fragment.StuNewAcitivityFragment;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/***
 * 活动页，包含活动列表和我的活动两个分页
 */
public class ActivitiesActivity extends FragmentActivity implements OnClickListener {

	private ViewPager pager;
	private TextView alllist_activity,mylist_activity;
	private View line;
	private MyViewPagerAdapter adapter;
	/**
	 * Page order matters: index 0 is the role-dependent list and index 1 is MyActivityFragment,
	 * which onClick and onResume address by index.
	 */
	List<Fragment> listdata;
	/**
	 * Both animations are built lazily on the first page selection and kept for reuse; fill-after
	 * leaves the underline at its end offset.
	 */
	private  Animation leftAnimation;
	private  Animation rightAnimation;
	private SharedPreferences mSharedPrefreence;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activities);
		// initViews must run first, because initData and setListeners dereference the views it
		// assigns and would hit null fields otherwise.
		initViews();
		initData();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate; when the
		// application's sign flag is set it forces page 1, which fires onPageSelected(1) if the
		// page actually changes.
		if (BaseApplication.getInstance().getIsSign()) {
			pager.setCurrentItem(1);
		}
	}
	
	private void setListeners() {
		alllist_activity.setOnClickListener(this);
		mylist_activity.setOnClickListener(this);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// 下划线动画在首次切换页面时创建
				if(leftAnimation==null){
					leftAnimation=new TranslateAnimation(0.0f, Utils.dip2px(ActivitiesActivity.this, 130), 0.0f, 0.0f);
					leftAnimation.setFillAfter(true);
					leftAnimation.setDuration(300);
					leftAnimation.setInterpolator(new LinearInterpolator());
					
					rightAnimation=new TranslateAnimation(Utils.dip2px(ActivitiesActivity.this, 130), 0.0f, 0.0f, 0.0f);
					rightAnimation.setFillAfter(true);
					rightAnimation.setDuration(300);
					rightAnimation.setInterpolator(new LinearInterpolator());
				}
				
				// Position 1 plays leftAnimation (0 to 130 dp) and position 0 plays rightAnimation
				// (130 dp back to 0); with two pages no other position arises.
				switch (position) {
				case 0:
					line.startAnimation(rightAnimation);
					break;
				case 1:
					line.startAnimation(leftAnimation);
					break;

				}
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});

		
	}

	private void initData() {
		if (mSharedPrefreence==null) {
			// The preferences file is named after the BaseApplication class, so it is the same
			// store that other code reading that name uses.
			mSharedPrefreence=getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		listdata=new ArrayList<Fragment>();
		// A missing role key defaults to "1", so AcitivityListFragment is shown; any other stored
		// value shows StuNewAcitivityFragment and renames the first tab.
		if (mSharedPrefreence.getString("wswxuserrolecode", "1").equals("1")) {
			listdata.add(new AcitivityListFragment());
		}else {
			listdata.add(new StuNewAcitivityFragment());
			alllist_activity.setText("新的活动");
		}
		listdata.add(new MyActivityFragment());
		adapter = new MyViewPagerAdapter(getSupportFragmentManager(),listdata);
		pager.setAdapter(adapter);
	}

	private void initViews() {
		pager=(ViewPager) findViewById(R.id.pager);
		line = findViewById(R.id.imagexiahua);
		alllist_activity=(TextView) findViewById(R.id.alllist_activity);
		mylist_activity=(TextView) findViewById(R.id.mylist_activity);
		// The back image closes this screen.
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	

	@Override
	public void onClick(View v) {
		// Each tab label maps to a fixed page index, matching the order in which listdata was
		// filled.
		switch (v.getId()) {
		case R.id.alllist_activity:
			pager.setCurrentItem(0);
			break;
		case R.id.mylist_activity:
			pager.setCurrentItem(1);
			break;
		}
		
	}
	
	/**
	 * Serves the prebuilt fragment list, so getItem hands back existing instances instead of
	 * creating new ones.
	 */
	class MyViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mList;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			// The page count follows the list size, which is two as filled in initData.
			return mList.size();
		}

	}
	
	
}
