/*
 * Shows the details of one practice activity passed in through the intent: a three-page pager of
 * bundled background images, the activity's name, participant count, type, time and participant
 * text, and a remote cover photo. findViews sets up the header buttons, then initViews binds the
 * views and reads the PractiseBean extra, and setData fills them from that bean, so initViews must
 * run before setData. The organize button routes by the stored user role code. activitydetail
 * posts the activity id to the detail endpoint and stores the parsed reply in activityDetailEntiy
 * when the result code is "01".
 */
package com.ixvatra.wswx.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.ActivityDetailEntiy;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.VerticalScrollView;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PractiseBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityIntroduction extends BaseActivity{

	ActivityDetailEntiy activityDetailEntiy;

	/**
	 * Pager pages; filled with three freshly created ImageViews in setData.
	 */
	List<ImageView> list; 

	private ViewPager pager;

	private TextView tv_teamName, tv_personNum, tv_useTime, tv_sportType, tv_position,tv_organize,tv_content;

	private ImageView iv_background, iv1, iv2, iv3, iv4, iv5;

	private RelativeLayout rl_bottom;

	VerticalScrollView scrollView;
	
	/**
	 * Bean from the "activity" extra; setData and activitydetail both dereference it, so the extra
	 * must be present.
	 */
	PractiseBean entity;

	private void initViews() {

		pager = (ViewPager) findViewById(R.id.pager);
		tv_teamName = (TextView) findViewById(R.id.tv_teamName);// 活动名称
		tv_personNum = (TextView) findViewById(R.id.tv_personNum);// 参与人员
		tv_useTime = (TextView) findViewById(R.id.tv_useTime);// 活动时间
		tv_sportType = (TextView) findViewById(R.id.tv_sportType);// 活动类型
		tv_position = (TextView) findViewById(R.id.tv_position);// 活动地点

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		tv_organize = (TextView) findViewById(R.id.iv_organize);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// 51 out of 255 leaves the bar's background at about 20% opacity.
		rl_bottom.getBackground().setAlpha(51);// 0~255透明度值
		scrollView = (VerticalScrollView) findViewById(R.id.scrollview);

		// isSelfOrTeacher is set to true by its field initializer before onCreate runs, so the
		// bottom bar is shown here.
		if (isSelfOrTeacher) {
			rl_bottom.setVisibility(View.VISIBLE);
		} else {
			rl_bottom.setVisibility(View.GONE);
		}
		
		entity = (PractiseBean) getIntent().getSerializableExtra("activity");

		iv_background = (ImageView) findViewById(R.id.iv_background);

		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected View addContentView() {
		// Inflated without a parent; the caller is responsible for attaching the returned view.
		return mInflater
				.inflate(R.layout.activity_activity_detail, null);
	}

	@Override
	protected void findViews() {
		
		super.findViews();
		
		baseHeaderMiddleTextView.setText("传递正能量");
		baseLeftBtn.setBackgroundResource(R.drawable.back);
		baseRightBtn.setVisibility(View.GONE);
		
		// initViews must come first because setData uses the bound views and the entity it reads.
		initViews();
		setData();
	}

	private void setData() {

		list = new ArrayList<ImageView>();

		// These locals shadow the iv1–iv3 fields, so the ImageViews bound in initViews are left
		// untouched.
		ImageView iv1 = new ImageView(ActivityIntroduction.this);
		iv1.setImageResource(R.drawable.default_background1);
		ImageView iv2 = new ImageView(ActivityIntroduction.this);
		iv2.setImageResource(R.drawable.default_background2);
		ImageView iv3 = new ImageView(ActivityIntroduction.this);
		iv3.setImageResource(R.drawable.default_background3);

		iv2.setScaleType(ImageView.ScaleType.CENTER_CROP); // 填满
		iv1.setScaleType(ImageView.ScaleType.CENTER_CROP); // 填满
		iv3.setScaleType(ImageView.ScaleType.CENTER_CROP); // 填满

		list.add(iv1);
		list.add(iv2);
		list.add(iv3);
		pager.setAdapter(new MyPagerAdapter(list));

		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_organize.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The role code defaults to "" when absent: "2" opens the register screen, "1"
				// passes the bean to OrganizeActivity and closes this screen, and any other value
				// does nothing.
				if (mSharedPrefreence.getString("wswxuserrolecode", "").equals("2")) {
					Intent intent = new Intent(ActivityIntroduction.this,
							ActivityDetailRegister.class);
					startActivity(intent);
				} else if (mSharedPrefreence.getString("wswxuserrolecode", "").equals("1")) {
					Intent i = new Intent(ActivityIntroduction.this, OrganizeActivity.class);
					i.putExtra("data", entity);
					startActivity(i);
					finish();
				}
			}
		});

		tv_teamName.setText(entity.getName());
		tv_personNum.setText(entity.getParticipantNum());
		tv_sportType.setText(entity.getPractiseModeType());
		tv_useTime.setText(entity.getActivityTime());
		Log.e("ActivityIntroduction", "====="+entity.getPractisePhotoUrl());
		// The full URL is the PHOTOBASESTRING prefix joined with the bean's photo path; the
		// loading drawable shows until the image arrives.
		UniversalImageLoadTool.disPlay(WswxConstant.PHOTOBASESTRING+entity.getPractisePhotoUrl(), new ImageViewAware(iv_background), R.drawable.loading);
		tv_content.setText(entity.getParticipant());


	}


	/**
	 * Serves a fixed list of views: each page is the list's own ImageView, added to the pager when
	 * instantiated and removed when destroyed.
	 */
	class MyPagerAdapter extends PagerAdapter {

		List<ImageView> list;

		public MyPagerAdapter(List<ImageView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = list.get(position);

			((ViewPager) container).addView(iv);

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	@Override
	protected void initDataSuccess(String jsonStr) {

	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	/**
	 * Although declared after the methods, this initializer runs at construction, before initViews
	 * reads it.
	 */
	boolean isSelfOrTeacher = true;	//自己或教练查看活动
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//活动详情
	public void activitydetail() {
		RequestParams p = new RequestParams();
		//活动ID
		p.addBodyParameter("practiseId", entity.getPractiseModelId());
		// The request is asynchronous, so activityDetailEntiy is set only later, when the callback
		// runs.
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.ACTIVITYDETAIL, p,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("onFailure", "onFailure======" + arg1);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("onSuccess", "onSuccess======" + arg0.result);
						HttpResultBean loginResult = JSONObject.parseObject(arg0.result,
								HttpResultBean.class);
						// Any result code other than "01" leaves activityDetailEntiy unchanged.
						if (loginResult.getSuccess().equals("01")) {
							activityDetailEntiy = JSONObject
									.parseObject(loginResult.getResult(), ActivityDetailEntiy.class);
						}
					}
				});
	}
}
