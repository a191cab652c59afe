/*
 * Detail screen that inflates its layout, caches a pager and five text views for team name, person
 * count, time, sport type and position, and adds an options menu.
 */
package com.ixvatra.wswx.activity.square;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.TextView;

import com.ixvatra.wswx.R;

/***
 * 活动详情
 */
public class ActivityDetail extends Activity {

	private ViewPager pager;
	private TextView tv_teamName,tv_personNum,tv_useTime,tv_sportType,tv_position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		initViews();
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		tv_teamName=(TextView) findViewById(R.id.tv_teamName);
		tv_personNum=(TextView) findViewById(R.id.tv_personNum);
		tv_useTime=(TextView) findViewById(R.id.tv_useTime);
		tv_sportType=(TextView) findViewById(R.id.tv_sportType);
		tv_position=(TextView) findViewById(R.id.tv_position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true makes the inflated menu resource visible.
		getMenuInflater().inflate(R.menu.activity_detail, menu);
		return true;
	}

}
