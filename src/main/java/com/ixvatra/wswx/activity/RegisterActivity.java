/*
 * Runs the first registration step, which takes a card number and password, has the server check
 * the card number, and then looks up the user's school on a background thread. The worker thread
 * stores the parsed result in ip and sends message 1 to myHandler, so the reply is handled on the
 * UI thread. There the credentials, the school name and the school base address are saved to
 * preferences before RegisterAActivity opens. A second background thread, started in onCreate,
 * probes a server and records the result in netType.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.CheckCardBean;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WebServiceUtil;
import com.ixvatra.wswx.wswxbean.SchoolIpBean;

public class RegisterActivity extends BaseActivity {


	private EditText et_card;
	private EditText et_code;
	private TextView tv_next;
	/**
	 * Written only by the probe thread started in onCreate: it becomes 2 when Utils.checkURL
	 * returns false, and 1 otherwise.
	 */
	private int netType = 1;// 1为校园网，2为外网
	private ImageView iv_back;
    /**
     * Captured trimmed on an accepted click, and read later by the worker thread and the handler,
     * so they hold the values from the most recent submission.
     */
    private String userName,user_pwd;
    /**
     * Assigned on the worker thread just before message 1 is sent; myHandler reads it when that
     * message arrives.
     */
    private SchoolIpBean ip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reachability probe runs on its own thread so the network check stays off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//检测能否访问服务器
				
				if (!Utils.checkURL("http://app.school-portal.example/")) {

					// 外网
					netType = 2;
				} else {
					//校园网
					netType = 1;
				}
			}
		}).start();

	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_register, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		hiddenHeaderView();
		// initViews must run before setListeners, because the listeners dereference tv_next and
		// iv_back.
		initViews();
		setListeners();
	}

	private void initViews() {
		tv_next=(TextView) findViewById(R.id.textOKs);
		iv_back=(ImageView) findViewById(R.id.imagefinsh);
		et_card=(EditText) findViewById(R.id.landedit_name);
		et_code=(EditText) findViewById(R.id.landedit_password);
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
	private void setListeners() {
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Both values are checked after trimming, so input made only of spaces counts as
				// empty. When both fields are empty, both toasts are shown.
				if(TextUtils.isEmpty(et_card.getText().toString().trim())||TextUtils.isEmpty(et_code.getText().toString().trim())){
					if(TextUtils.isEmpty(et_card.getText().toString().trim())){
						Toast.makeText(RegisterActivity.this, "卡号不能为空", Toast.LENGTH_LONG).show();
					}
					if(TextUtils.isEmpty(et_code.getText().toString().trim())){
						Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
					}
				}else{
					userName=et_card.getText().toString().trim();
					user_pwd=et_code.getText().toString().trim();
					checkCard();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 第一个接口检查卡号
	 */
	private void checkCard(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("cardno",userName);

		// POSTs the card number as cardno, and onSuccess parses the response body into a
		// CheckCardBean.
		getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://app.school-portal.example//Wowu/Index/cardnoisexit",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				CheckCardBean bean = JSONObject.parseObject(arg0.result,CheckCardBean.class);
				// A code of "0" stops the flow and shows the server's message; any other code
				// moves on to the school lookup.
				if (bean.getCode().equals("0")){
					Toast.makeText(RegisterActivity.this,bean.getMsg(),2).show();
				}else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// WebServiceUtil.showSchoolIp is called here, off the UI thread, and
							// the UI work is deferred to myHandler through message 1.
							String result=WebServiceUtil.showSchoolIp(userName,user_pwd);
							ip = JSONObject.parseObject(result, SchoolIpBean.class);
							myHandler.sendEmptyMessage(1);

						}
					}).start();
				}
			}
		});
	}

    /**
     * 获取学校ip成功后保存登录信息
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                	// ip stays null when parsing the web service result yields no object, and a
                	// failure toast is shown.
                	if(ip == null){
                        Toast.makeText(RegisterActivity.this,"获取学校IP失败",Toast.LENGTH_LONG).show();
                	}else if(ip.getSuccess().equals("true")){
                        // Each value goes through mEditor, and commit writes them synchronously
                        // before the next screen starts.
                        mEditor.putString("wswxuser",userName);
                        mEditor.putString("wswxpwdraw",user_pwd);
                        mEditor.putString("wswxuserrolecode","2");
                        mEditor.putString("schoolname", ip.getResult().getSchoolName());
                        mEditor.putString("wswxip","http://"+ip.getResult().getSchoolIp()+"/");
                        mEditor.commit();
						Intent mIntent=new Intent(RegisterActivity.this,RegisterAActivity.class);
						mIntent.putExtra("schoolname",ip.getResult().getSchoolName()+"");
						startActivity(mIntent);
                	}else{
                        Toast.makeText(RegisterActivity.this,ip.getMsg(),Toast.LENGTH_LONG).show();

                	}

                    break;
            }
          
        }
    };

}
