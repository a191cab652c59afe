/*
 * Runs the second registration step, which takes a phone number and a password, validates them on
 * the device, and then asks the server whether the number can be used. On success it builds a new
 * SignEntity that copies the school fields from the entity it received and adds the phone number
 * and password. It then hands that entity to RegisterCActivity under that class's name. The back
 * image returns to RegisterAActivity, and onResume and onPause report page visibility to Baidu
 * StatService.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.SignEntity;
import com.ixvatra.wswx.utils.PhotoCode;
import com.ixvatra.wswx.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterBActivity extends Activity {
	private TextView textnextb;
	private EditText password,name,etCode;
	/**
	 * Built in onCreate from the text name holds at that moment; the click check compiles no new
	 * pattern but calls p.matcher on the current text instead.
	 */
	Matcher m;
	private ImageView image;
	PhotoCode photocode;
	/**
	 * Read from the launching intent under this class's name; it can be null, which the click
	 * handler reports with a toast.
	 */
	SignEntity entity;
	String school;
	String timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registerb);
        textnextb=(TextView) findViewById(R.id.textnexttwo);
        name=(EditText) findViewById(R.id.name);//电话
        password=(EditText) findViewById(R.id.passwordtts);//密码
        image=(ImageView) findViewById(R.id.imagereturn);//返回
        etCode = (EditText) findViewById(R.id.tv_code);
        photocode=new PhotoCode();
        password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
        entity=(SignEntity) getIntent().getSerializableExtra(RegisterBActivity.class.getName());
        // The pattern also accepts an empty string, but by the time it is used the length checks
        // have already required exactly 11 trimmed characters.
        String regEx = "[0-9]*";
        Pattern p = Pattern.compile(regEx);
        String txt=name.getText().toString();
        m = p.matcher(txt);
        textnextb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before any toast or request, so the message is not
				// covered.
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(name.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
				// The checks run in order and only the first failure is shown. Because
				// name.length() counts spaces, an entry of " 1234567890 " (12 characters) gets
				// past the under-11 check but fails the trimmed exact-11 check. An entry of
				// 1380013800a passes both length checks but fails the digits check.
				if(name.length()<=0){
					ToastUtils.showToast(RegisterBActivity.this,getResources().getString(R.string.zhanghao),1);
				}else if(password.length()<=0){
					ToastUtils.showToast(RegisterBActivity.this,getResources().getString(R.string.mima),1);
				}else if(password.length()<6){
					ToastUtils.showToast(RegisterBActivity.this,getResources().getString(R.string.passwordthon),1);
				}else if(name.length()<11){
					ToastUtils.showToast(RegisterBActivity.this,getResources().getString(R.string.namethon),1);
				}else if(name.getText().toString().trim().length()!=11){
					ToastUtils.showCenterToast(RegisterBActivity.this,getResources().getString(R.string.mobile),1);
				}else if(!p.matcher(name.getText().toString().trim()).matches()){
					ToastUtils.showToast(RegisterBActivity.this,getResources().getString(R.string.figure),1);
				}else{
					if(entity==null){
						ToastUtils.showToast(RegisterBActivity.this,"数据为空！",1);
					}else{
						// Only the non-null school fields are copied, so any field that is null in
						// entity keeps the new object's default.
						SignEntity mSignEntity=new SignEntity();
						if(entity.getSchoolname()!=null){
							mSignEntity.setSchoolname(entity.getSchoolname());
						}
						if(entity.getJoinyear()!=null){
							mSignEntity.setJoinyear(entity.getJoinyear());
						}
						if(entity.getSchoolflag()!=null){
							mSignEntity.setSchoolflag(entity.getSchoolflag());
						}
						mSignEntity.setMobile(name.getText().toString().trim());
						mSignEntity.setPassword(password.getText().toString().trim());
						// The HttpUtils instance is created with a 10000 ms timeout, and a network
						// failure shows the no_error string.
						HttpUtils mHttpUtils=new HttpUtils(10000);
						RequestParams params=new RequestParams();
						String names=name.getText().toString().trim();
						params.addBodyParameter("mobile",names);
						mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.school-portal.example/User/Index/phoneisexit",params,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								T.show(RegisterBActivity.this,getResources().getString(R.string.no_error),1);
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// A body of "0" keeps the user on this screen with the mobiless
								// message. Any other body forwards mSignEntity and finishes this
								// activity.
								if(arg0.result.toString().trim().equals("0")){
									Toast.makeText(RegisterBActivity.this, getResources().getString(R.string.mobiless),1).show();
								}else{
									Intent registerb=new Intent(RegisterBActivity.this,RegisterCActivity.class);
									registerb.putExtra(RegisterCActivity.class.getName(), mSignEntity);
									startActivity(registerb);
									finish();
								}
							}
						});
					}
				}
			}
		});
        image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(image.getWindowToken(), 0);
				// Instead of just closing, the back image starts a new RegisterAActivity and then
				// finishes this one.
				Intent intent=new Intent(RegisterBActivity.this,RegisterAActivity.class);
				startActivity(intent);
				finish();
			}
		});
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The StatService calls here and in onPause are paired, so the analytics SDK sees when
		// this page starts and ends.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
