/*
 * Sets a new password for the account whose mobile number arrives in the "username" intent extra.
 * The header text button validates the two fields and posts mobile and newpwd. initDataSuccess
 * then maps the trimmed reply code to a message, and on "100" opens the login screen and closes
 * this one.
 */
package com.ixvatra.wswx.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

public class NewPasswordActivity extends BaseActivity {

	/**
	 * news_name holds the new password and news_pass its confirmation, despite the names. They are
	 * protected so the subclass can bind them to its own views.
	 */
	protected EditText news_name, news_pass;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.newpasswordactivity, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Only -100, -101, -102 and 100 are recognised; any other reply shows nothing.
		if (jsonStr.trim().equals("-100")) {
			ToastUtils.showToast(NewPasswordActivity.this, "用户不存在",
					Toast.LENGTH_LONG);
		} else if (jsonStr.trim().equals("-101")) {
			ToastUtils.showToast(NewPasswordActivity.this, "修改失败",
					Toast.LENGTH_LONG);
		} else if (jsonStr.trim().equals("-102")) {
			ToastUtils.showToast(NewPasswordActivity.this, "不得与原密码相同",
					Toast.LENGTH_LONG);
		} else if (jsonStr.trim().equals("100")) {
			ToastUtils.showToast(NewPasswordActivity.this, "修改成功",
					Toast.LENGTH_LONG);
			turnActivity(this, LoginActivity.class);
			finish();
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
		// Any failed request shows one generic message. Nothing clears the fields, so the user can
		// submit again.
		ToastUtils.showToast(NewPasswordActivity.this, "未知异常，请重新再试！",
				Toast.LENGTH_LONG);
	}

	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText("修改密码");
		 baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setText("提交");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		news_name = (EditText) findViewById(R.id.newpass_name);
		news_pass = (EditText) findViewById(R.id.newpass_password);
		baseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewPasswordActivity.this.finish();
			}
		});
		baseHeaderRightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String usename = news_name.getText().toString().trim();
				String userpwd = news_pass.getText().toString().trim();

				// Checks run in this order: new password empty, confirmation empty, new password
				// under 6 characters, then equality. The length rule applies only to the first
				// field, but equality means the confirmation passes it too. Example: "abc12" fails
				// at the third check, and "abc123" with "abc124" reaches the mismatch message.
				if (usename.length() <= 0) {
					ToastUtils.showToast(NewPasswordActivity.this, "新密码不得为空",
							Toast.LENGTH_LONG);
				} else if (userpwd.length() <= 0) {
					ToastUtils.showToast(NewPasswordActivity.this, "确认新密码不得为空",
							Toast.LENGTH_LONG);
				} else if (usename.length() > 0 && usename.length() < 6) {
					ToastUtils.showToast(NewPasswordActivity.this, "新密码不能少于6位！",
							Toast.LENGTH_LONG);
				} else if (usename.equals(userpwd)) {
					// The request is sent only when the fields match and a network is present;
					// without a network a toast is shown and nothing is posted.
					String mText = getIntent().getStringExtra("username");
					if (Utils.isNetworkConnected(NewPasswordActivity.this)) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("mobile", mText);
						params.addBodyParameter("newpwd", userpwd);
						initDataPost("http://api.msgboard.example/User/Index/forgetpwd", params);
					} else {
						T.show(NewPasswordActivity.this, "网络异常，请重新再试!",
								Toast.LENGTH_LONG);
					}
				} else {
					ToastUtils.showToast(NewPasswordActivity.this, "密码不一致",
							Toast.LENGTH_LONG);
				}
			}
		});

	}

}
