package com.ixvatra.wswx.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.JsonEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 附近筛选：type "1" 柚事（jsonStr、video、student），"2" 柚人（jsonStr2、video2、student2）。
 * 选择保存在偏好里，列表下次加载时读取。
 */
public class ScreenActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup rgSex, rgRegion, rgSort;
	private CheckBox cbVideo, cbStudent;
	private boolean isPeople;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_screen, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		isPeople = "2".equals(getIntent().getStringExtra("type"));
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText(isPeople ? "柚人筛选" : "柚事筛选");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("完成");
		rgSex = (RadioGroup) findViewById(R.id.screen_sex);
		rgRegion = (RadioGroup) findViewById(R.id.screen_region);
		rgSort = (RadioGroup) findViewById(R.id.screen_sort);
		cbVideo = (CheckBox) findViewById(R.id.screen_video);
		cbStudent = (CheckBox) findViewById(R.id.screen_student);

		JsonEntity mJsonEntity = JSONObject.parseObject(
				mSharedPrefreence.getString(isPeople ? "jsonStr2" : "jsonStr", null), JsonEntity.class);
		if (mJsonEntity != null) {
			check(rgSex, mJsonEntity.getSex());
			check(rgRegion, mJsonEntity.getRegion());
			check(rgSort, mJsonEntity.getSort());
		}
		cbVideo.setChecked(mSharedPrefreence.getBoolean(isPeople ? "video2" : "video", false));
		cbStudent.setChecked(mSharedPrefreence.getBoolean(isPeople ? "student2" : "student", false));
	}

	private void check(RadioGroup group, String value) {
		View button = group.findViewWithTag(value);
		if (button != null) {
			((RadioButton) button).setChecked(true);
		}
	}

	private String value(RadioGroup group) {
		return (String) findViewById(group.getCheckedRadioButtonId()).getTag();
	}

	@Override
	protected void setListener() {
		super.setListener();
		baseLeftBtn.setOnClickListener(this);
		baseHeaderRightTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_header_left:
			finish();
			break;
		case R.id.base_header_Right_textview:
			Map<String, String> mFragList = new HashMap<String, String>();
			mFragList.put("sex", value(rgSex));
			mFragList.put("region", value(rgRegion));
			mFragList.put("sort", value(rgSort));
			String suffix = isPeople ? "2" : "";
			mEditor.putString("jsonStr" + suffix, JSONObject.toJSONString(mFragList));
			mEditor.putBoolean("video" + suffix, cbVideo.isChecked());
			mEditor.putBoolean("student" + suffix, cbStudent.isChecked());
			// 用户自己选的范围不再自动放宽
			mEditor.putBoolean(isPeople ? "isneedchanselect2" : "isneedchanselect1", false);
			if (isPeople) {
				mEditor.putString("pomelosort", value(rgSort));
				BaseApplication.getInstance().setIsNeedTopPople(true);
			} else {
				BaseApplication.getInstance().setIsNeedTopThing(true);
			}
			mEditor.commit();
			BaseApplication.getInstance().setIsSelect(true);
			// 回到附近时重新加载这一页
			BaseApplication.getInstance().setIsLoading(isPeople ? 2 : 1);
			finish();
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
