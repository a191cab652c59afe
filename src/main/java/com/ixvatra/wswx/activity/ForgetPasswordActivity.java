/*
 * Runs a password-reset screen: the user enters a phone number, asks for an SMS code, types the
 * code into six one-character boxes, and has it verified before moving to the new-password screen.
 * Every request goes through initDataPost, and all responses come back to initDataSuccess, which
 * uses editcode to decide how to read the body. The send button's click starts a registration
 * check (code 3). A reply of 0 then triggers the SMS send (code 1) and a 60-second countdown on
 * the button. The header's right text posts the six-box code for verification (code 2).
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.SignEntity;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.PhotoCode;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

public class ForgetPasswordActivity extends BaseActivity {
	private EditText textview_forget;
	// editcode marks the pending request: 1 send code, 2 verify code, 3 check phone registered
	private Button button;private EditText edita,editb,editc,editd,edite,editf;int editcode;   PhotoCode   photocode;
	/**
	 * The countdown is built in findViews with a total of 60000 ms and a tick every 1000 ms. It
	 * only changes the send button.
	 */
	private TimeCount time;private TextView textviewffc;
	SignEntity mSignEntity = null;
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.forget, null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	};

	@Override
	protected void initDataSuccess(String data) {
		// The body is read according to whichever editcode was set last, so every request must set
		// editcode before it posts.
		if(editcode == 1){
			if(Integer.parseInt(data)==1){
				ToastUtils.showToast(this, "发送成功", 1);
			}else if(Integer.parseInt(data)==0){
				ToastUtils.showToast(this, "发送失败，请重新再试", 1);
			}
		}else if(editcode == 2){
			// Only the trimmed bodies "-1", "1" and "-2" produce a reaction. Any other reply shows
			// nothing.
			if(data.trim().equals("-1")){
				ToastUtils.showToast(this, "验证码未发送", 1);
			}else if(data.trim().equals("1")){
				ToastUtils.showToast(this, "验证码正确", 1);
			// The trimmed phone number is passed on under the extra name "username".
			Intent intent = new Intent(this,NewPasswordActivity.class);
			intent.putExtra("username", textview_forget.getText().toString().trim());
			startActivity(intent);
			}else if(data.trim().equals("-2")){
				ToastUtils.showToast(this, "验证码错误", 1);
			}
		}else if(editcode == 3){
			Logs.i(data);
			// A reply of 0 moves on to sending the code, and any other number shows the
			// not-registered message. editcode becomes 1 before the send is posted, so its reply
			// is read as a send result. The timer starts before the post, so the button stays
			// locked for 60 s whether or not the send works.
			if(Integer.parseInt(data)==0){
				if(Utils.isNetworkConnected(this)){
					editcode = 1;
					time.start();
					RequestParams params = new RequestParams();
					params.addBodyParameter("type","2");
				    params.addBodyParameter("m",textview_forget.getText().toString().trim());
				    initDataPost("http://api.campus.example/User/Index/sendcode",params);
				    textviewffc.setVisibility(View.VISIBLE);
				    // The message uses the untrimmed phone text, while the request uses the
				    // trimmed text.
				    textviewffc.setText("短信验证码已发送到您的手机"+textview_forget.getText().toString()+"请注意查收");
				}else{
					T.show(this, getResources().getString(R.string.net_error), 1);
				} 
			}else{ 
				ToastUtils.showToast(this, "此手机号没有注册，请先注册！", 1);
			}
		}
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String msg) { 
		// Every failed request shows the same generic error, whichever editcode is pending.
		ToastUtils.showToast(this, getResources().getString(R.string.no_error), 1); 
	}
	@Override
	protected void findViews() {
		super.findViews();
		photocode = new PhotoCode();
		textview_forget = (EditText) findViewById(R.id.forgetedit_name);textviewffc=(TextView) findViewById(R.id.textviewffc);
		// With ticks every 1000 ms, the label counts down in whole seconds. For example, 45999 ms
		// remaining gives 45999 / 1000 = 45.
		button=(Button) findViewById(R.id.button1_f); time = new TimeCount(60000, 1000);
		// All six boxes share one watcher. The watcher finds the box being edited by checking
		// which one has focus, not by looking at the Editable it receives.
		edita=(EditText) findViewById(R.id.edittext_fa);edita.addTextChangedListener(textWatcher);
		editb=(EditText) findViewById(R.id.edittext_fb);editb.addTextChangedListener(textWatcher);
		editc=(EditText) findViewById(R.id.edittext_fc);editc.addTextChangedListener(textWatcher);
		editd=(EditText) findViewById(R.id.edittext_fd);editd.addTextChangedListener(textWatcher);
		edite=(EditText) findViewById(R.id.edittext_fe);edite.addTextChangedListener(textWatcher);
		editf=(EditText) findViewById(R.id.edittext_ff);editf.addTextChangedListener(textWatcher);
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseHeaderMiddleTextView.setText("忘记密码");
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setText("下一步"); 
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validation, so it also closes when the input is
				// rejected.
				InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(textview_forget.getWindowToken(),0); 
					// Checks run in order: not empty, then PhotoCode.checkPhone, then network.
					// editcode is set to 3 only when a request is actually posted.
					if(textview_forget.getText().toString().trim().length()<=0){
						ToastUtils.showToast(ForgetPasswordActivity.this, "请输入手机号", 1);
					}else if(!PhotoCode.checkPhone(textview_forget.getText().toString().trim())){
						ToastUtils.showCenterToast(ForgetPasswordActivity.this, "手机号输入有误，请输入正确的手机号！", 1); 
					}else{
						if(Utils.isNetworkConnected(ForgetPasswordActivity.this)){
							editcode = 3;
							RequestParams params = new RequestParams();
							params.addBodyParameter("mobile",textview_forget.getText().toString().trim()); 
							initDataPost("http://api.campus.example/User/Index/phoneisexit", params);
						}else{
							T.show(ForgetPasswordActivity.this, getResources().getString(R.string.net_error), 1);
						} 
			}}
		});
		baseHeaderRightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				// editcode is set to 2 before validation, so it stays 2 even when nothing gets
				// posted. The next request overwrites it anyway.
				editcode = 2;
				InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(edita.getWindowToken(),0); 
    			imm.hideSoftInputFromWindow(editb.getWindowToken(),0);
    			imm.hideSoftInputFromWindow(editc.getWindowToken(),0);
    			imm.hideSoftInputFromWindow(editd.getWindowToken(),0);
    			imm.hideSoftInputFromWindow(edite.getWindowToken(),0);
    			imm.hideSoftInputFromWindow(editf.getWindowToken(),0);
				String editaa,editbb,editcc,editdd,editee,editff,code;
				editaa = edita.getText().toString().trim();
				editbb = editb.getText().toString().trim();
				editcc = editc.getText().toString().trim();
				editdd = editd.getText().toString().trim();
				editee = edite.getText().toString().trim();
				editff = editf.getText().toString().trim();
				// Empty boxes simply drop out of the code. For example, "1","2","","4","5","6"
				// becomes "12456". Only a fully empty code is rejected here, and the length is
				// never checked against six.
				code = editaa + editbb+editcc+editdd+editee+editff;
					if(textview_forget.getText().toString().trim().length()<=0){
						ToastUtils.showToast(ForgetPasswordActivity.this, "请输入手机号", 1);
					}else if(code.length()<=0){
						ToastUtils.showToast(ForgetPasswordActivity.this, "请输入验证码", 1);
					}else{
						if(Utils.isNetworkConnected(ForgetPasswordActivity.this)){ 
									RequestParams params = new RequestParams();
									params.addBodyParameter("type","2");
									params.addBodyParameter("m",textview_forget.getText().toString().trim());
									params.addBodyParameter("code",code);
								    initDataPost("http://api.campus.example/User/Index/identifycode",params);
								    
						}else{
							T.show(ForgetPasswordActivity.this, getResources().getString(R.string.net_error), 1);
						} 
					}
			}
	}); 
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) { 
							// Back closes the screen without sending any request.
							finish();   
			}
	}); 
		
	}
	/**
	 * The countdown's callbacks change the outer activity's button. findViews must run before
	 * start(), because that is where the button is assigned.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the count ends, the button is unlocked and relabelled so the user can request a
			// code again.
			button.setText("重新验证");
			button.setBackgroundResource(R.drawable.miyoutextbtn);
			button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick locks the button again and sets its width to 200 pixels. It also shows the
			// remaining whole seconds.
			button.setClickable(false);
			button.setWidth(200);
			button.setBackgroundResource(R.drawable.bleakbutt);
			button.setText("重新获取验证码("+millisUntilFinished / 1000 +")秒");
		}
	}	
	// Moves focus to the next code box after a digit is typed, and back after one is deleted
	TextWatcher textWatcher = new TextWatcher() {

		public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			// One character moves focus forward. The last box only loses focus, since there is no
			// box after it. Text longer than one character, such as a paste, moves nothing.
			if (s.toString().length() == 1) { 
				if (edita.isFocused()) {
					edita.clearFocus(); 
					editb.requestFocus(); 
				} else if (editb.isFocused()) {
					editb.clearFocus(); 
					editc.requestFocus(); 
				} else if (editc.isFocused()) {
					editc.clearFocus();  
					editd.requestFocus();
				} else if (editd.isFocused()) {
					editd.clearFocus(); 
					edite.requestFocus(); 
				}else if (edite.isFocused()) {
					edite.clearFocus(); 
					editf.requestFocus();
				}else if (editf.isFocused()) {
					editf.clearFocus();
				}
			}else if (s.toString().length() < 1) {
				if (editb.isFocused()) {
					editb.clearFocus();
					edita.requestFocus();
					
				} else if (editc.isFocused()) {
					editc.clearFocus();
					editb.requestFocus();
				} else if (editd.isFocused()) {
					editd.clearFocus();
					editc.requestFocus();
				} else if (edite.isFocused()) {
					edite.clearFocus();
					editd.requestFocus(); 
				} else if (editf.isFocused()) {
					editf.clearFocus();
					edite.requestFocus();
			}
		}
	}};}
