package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.selrelio.activity.ChatSubActivity;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;

public class ThingItemMore extends Activity implements View.OnClickListener{
	private RelativeLayout thingmore_max;
	private TextView friend_thingmore,goindex_thingmore,report_thingmore,cancel_thingmore;
	private String userid,helpid,sex;
	private DbUtils db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thingitemmore);
		thingmore_max=(RelativeLayout) findViewById(R.id.thingmore_max);
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)thingmore_max.getLayoutParams();
		params.width=Utils.getWindowWidth(this);
		thingmore_max.setLayoutParams(params);
		friend_thingmore=(TextView) findViewById(R.id.friend_thingmore);
		goindex_thingmore=(TextView) findViewById(R.id.goindex_thingmore);
		report_thingmore=(TextView) findViewById(R.id.report_thingmore);
		cancel_thingmore=(TextView) findViewById(R.id.cancel_thingmore);
		friend_thingmore.setOnClickListener(this);
		goindex_thingmore.setOnClickListener(this);
		report_thingmore.setOnClickListener(this);
		cancel_thingmore.setOnClickListener(this);
		userid=getIntent().getStringExtra("userid");//举报的是用户id
		helpid=getIntent().getStringExtra("helpid");
		sex=getIntent().getStringExtra("sex");
		if(sex.equals("1")){
			goindex_thingmore.setText("访问她的个人主页");
		}
		db = DBUtils.getDB(this);
		if(DBUtils.isFriend(db, userid)){
			friend_thingmore.setText("发送消息");
		}else {
			friend_thingmore.setText("添加好友");
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.friend_thingmore:
			if(DBUtils.isFriend(db, userid)){
				FriendEntity entity = DBUtils.getFriend(db, userid);
				Intent toChatIntent = new Intent(ThingItemMore.this, ChatSubActivity.class);
				toChatIntent.putExtra("titleName", entity.getNickname());
				toChatIntent.putExtra("userid", userid);
				toChatIntent.putExtra("index", 4);
				toChatIntent.putExtra(ChatSubActivity.class.getName(), entity);
				startActivity(toChatIntent);
				finish();
			}else {
				BaseApplication.getInstance().setAddFriendId(userid);
				finish();
			}
			break;
		case R.id.goindex_thingmore:
			Intent mIntent=new Intent(this,GuestActivity2.class);
			mIntent.putExtra("userid", userid);
			startActivity(mIntent);
			finish();
			break;
		case R.id.report_thingmore:
			Intent report=new Intent();
			report.setClass(this, ReportActivity.class);
			report.putExtra("reporttype", "1");
			report.putExtra("objectid", userid);
			startActivity(report);
			finish();
			break;
		case R.id.cancel_thingmore:
			finish();
			break;
		}
	}
}
