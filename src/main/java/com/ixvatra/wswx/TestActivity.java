/*
 * Logs in with a GET request, and when the parsed result's success code is "01" takes the
 * JSESSIONID from the nested user JSON and uses it as a cookie to download a photo on a worker
 * thread. The worker stores the image in bitmap1 and sends an empty message to a Handler, whose
 * handleMessage runs on the main thread and puts bitmap1 into the ImageView. Two parallel chains
 * exist: getSessionId then setWswxPhoto keeps the session in BaseApplication and signals
 * myPhotoHandler, while loginwswx then getbitmap keeps it in the sessionid field and signals
 * myHandler. findViews starts the first chain right after the ImageView is looked up.
 */
package com.ixvatra.wswx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.UserBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TestActivity extends BaseActivity {

	
	private ImageView iamgeview;
	
	/**
	 * Written by a worker thread just before it sends a message; the handlers read it on the main
	 * thread only after that message arrives.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	/**
	 * Set only by the loginwswx callback and read by getbitmap.
	 */
	private String sessionid ; 
	
	
	 /**
	  * Created without a Looper argument, so it binds to the thread that builds the activity, the
	  * main thread, where views may be changed; only what == 1 shows the image.
	  */
	 private Handler myPhotoHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.what) {
				case 1:
					iamgeview.setImageBitmap(bitmap1);
					break;

				default:
					break;
				}
	    		
	    	}
	    };
	
	/**
	 * Shows bitmap1 for any message, whatever its what value.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("myHandler", "myHandler");
			iamgeview.setImageBitmap(bitmap1);
			
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void findViews() {
		super.findViews();
		iamgeview = (ImageView)findViewById(R.id.iamgeview);
		getSessionId();
	}
	
	  private void getSessionId() {

	    	getHttpUtilsInstance().send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/wswx/wswx/interface/login/ACCOUNT_PLACEHOLDER/PASSWORD_HASH_PLACEHOLDER", new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					HttpResultBean  loginResult = JSONObject.parseObject(arg0.result, HttpResultBean.class);
                    if (loginResult.getSuccess().equals("01")) {
                        UserBean uBean = JSONObject.parseObject(loginResult.getResult(), UserBean.class);
                         // Stored application-wide because setWswxPhoto reads the session back
                         // from BaseApplication rather than from this class.
                         BaseApplication.getInstance().setSessionid(uBean.getJSESSIONID());
                        setWswxPhoto();
                    }
				}
			});
	  
	}
	  
	  public  void setWswxPhoto() {
			// 开启一个线程来解析图片链接地址
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					Log.e("WswxConstant.PHOTOBASESTRING + listtea.get(0).getPhoto()", "photo");
					// The download runs off the main thread, where Android refuses network calls.
					bitmap1 = WswxHttpUtils.returnBitMap("http://203.0.113.10/wswx/wswx/common/dispPhoto?userId=USER_ID_PLACEHOLDER", BaseApplication.getInstance().getSessionid());
					myPhotoHandler.sendEmptyMessage(1);

				}
			}).start();
		}
	  
	  /**
	   * Opens the URL, sends the session as a JSESSIONID cookie so the server ties the request to
	   * the logged-in session, and decodes the body into a bitmap; an IOException or an
	   * undecodable body yields null.
	   */
	  public static Bitmap returnBitMap(String url,String sessionid) {
			URL myFileUrl = null;
			Bitmap bitmap = null;

			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setRequestProperty("Cookie","JSESSIONID="+sessionid);
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
		}

	private  void  getbitmap(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Reads the sessionid field, so it gives a useful result only after loginwswx has
				// set it.
				bitmap1  = returnBitMap("http://203.0.113.10/wswx/wswx/common/dispPhoto?userId=USER_ID_PLACEHOLDER", sessionid);
				myHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	
	
	private void loginwswx(){
		// A fresh HttpUtils with a 10000 ms connection timeout replaces mHttpUtils for this login.
		mHttpUtils = new HttpUtils(10000);
		mHttpUtils.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/wswx/wswx/interface/login/ACCOUNT_PLACEHOLDER/PASSWORD_HASH_PLACEHOLDER", new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("loginwswx", "loginwswx");
					HttpResultBean  loginResult = JSONObject.parseObject(arg0.result, HttpResultBean.class);
					if (loginResult.getSuccess().equals("01")) {
						UserBean uBean = JSONObject.parseObject(loginResult.getResult(), UserBean.class);
						sessionid = uBean.getJSESSIONID();
						getbitmap();
					}
				}
			});
	  
	}
	

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_test, null);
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

}
