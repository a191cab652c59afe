/*
 * Shows and changes whether the user can be found by user id. The toggle is restored from the
 * stored canSearch string, where "1" means on and any other value, including a missing key, means
 * off. Each change posts userid and isallowsearchbyuserid as "1" or "0" through initDataPost, and
 * initDataSuccess stores canSearch only when the reply is exactly "1".
 */
package com.ixvatra.wswx.fragmentmys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.ToastUtils;

public class PrivacyActivity extends BaseActivity {

	private ToggleButton tb;
	private int index;
	private ImageView privacy_imagefinsh;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView(); 
	}
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_privacy, null);
	}
	
	@Override
	protected void initDataSuccess(String jsonStr) {
		// 修改隐私设置
		if ("1".equals(jsonStr)) {
			// Stores the toggle's current state in the same "1" or "0" encoding the request uses,
			// so the next restore in findViews matches it.
			mEditor.putString("canSearch", tb.isChecked() ? "1" : "0");
			mEditor.commit();
			ToastUtils.showToast(this,"修改成功", 1);
		} else  {
			// Any other reply, including an empty one or null, shows an error string resource, and
			// canSearch keeps its previous value.
			ToastUtils.showToast(this, getResources().getString(R.string.extension_share_error_txt), 1);
		}
	}

	@Override
	protected void initDataStart() {
		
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
	protected void initDataFail(String jsonStr) {
		
	}

	@Override
	protected void findViews() {
		super.findViews();
		privacy_imagefinsh=(ImageView) findViewById(R.id.privacy_imagefinsh);
		privacy_imagefinsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tb = (ToggleButton) findViewById(R.id.infor_vb);
		// Restored before the listener is attached, so setting the initial state sends no request.
		if ("1".equals(mSharedPrefreence.getString("canSearch", ""))) { 
			tb.setChecked(true);
		} else {
			tb.setChecked(false);
		}
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				index=1;
				String canSearch;
				if(isChecked){
					canSearch="1";
				} else {
					canSearch="0";
				}
				RequestParams params = new RequestParams();
				// userid is read from preferences with an empty default, so a missing id is sent
				// as an empty string.
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid",""));
				params.addBodyParameter("isallowsearchbyuserid", canSearch);
				initDataPost("http://app.example/User/Me/upadteInfo", params);
			}
		});
	}
}
