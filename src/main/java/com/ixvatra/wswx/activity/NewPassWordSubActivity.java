/*
 * Password change screen for a signed-in user, reusing the parent's layout and response handling
 * but wiring its own submit button. Pressing submit checks that both fields are filled and equal,
 * then posts the user id and the new password. The reply goes to the parent's handler first and is
 * then read as a number, where 1 means success.
 */
package com.ixvatra.wswx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.ToastUtils;

public class NewPassWordSubActivity extends NewPasswordActivity {
	Button submit;
	String  newPass;
	String  repeatPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	protected View addContentView() {
		return super.addContentView();
	}
	@Override
	protected void initDataSuccess(String jsonStr) {
		super.initDataSuccess(jsonStr);
		// A reply that is not a plain integer counts as 0, so it falls into the failure message.
		int code = 0;
		try {
			code = Integer.parseInt(jsonStr.trim());
		} catch (NumberFormatException e) {
			code = 0;
		}
		if (code == 1) {
			ToastUtils.showToast(NewPassWordSubActivity.this, "修改成功！",
					Toast.LENGTH_LONG);
		} else {
			ToastUtils.showToast(NewPassWordSubActivity.this, "修改失败！",
					Toast.LENGTH_LONG);
		}
		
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
	protected void findViews(){
		// super.findViews is not called, so the parent's header submit action and its
		// forgotten-password request are never attached here; the separate submit button is the
		// only trigger.
		news_name = (EditText) findViewById(R.id.newpass_name);
		news_pass = (EditText) findViewById(R.id.newpass_password);
		submit = (Button) findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewPassWordSubActivity.this.finish();
			}
		});
		baseHeaderMiddleTextView.setText("修改密码");
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newPass = news_name.getText().toString().trim();
				repeatPass = news_pass.getText().toString().trim();

				// Unlike the parent, no minimum length is checked here. An empty field is reported
				// before a mismatch.
				if(newPass.length()==0||repeatPass.length()==0){
					ToastUtils.showToast(NewPassWordSubActivity.this, "请输入密码", Toast.LENGTH_LONG);
					
				}else if(!newPass.equals(repeatPass)){
					ToastUtils.showToast(NewPassWordSubActivity.this, "密码输入不一致", Toast.LENGTH_LONG);
					
				}else{
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("password", newPass);
					initDataPost("http://api.msgboard.example/User/Me/upadteInfo", params);
				}

			}
		});
	}

}
