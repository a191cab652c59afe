/*
 * Receives a broadcast, starts a Baidu location client each time, and uploads the user's last
 * stored position to the server. MyLocationListenner writes province, city, district and
 * coordinates into the static fields and into shared preferences, then stops the client. onReceive
 * posts only when the static fields already hold a complete fix, so the upload uses values that an
 * earlier callback saved. The static fields are shared by every receiver instance in the process.
 */
package com.selrelio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

public class AlarmBroadCast extends BroadcastReceiver {
	/**
	 * Static, so a fix captured through one receiver instance is visible to the next broadcast;
	 * they stay null or zero until the first location callback arrives.
	 */
	protected static String provence, city, left, right, street, showInfo;
	/**
	 * As assigned in the listener, jin holds the latitude and wei the longitude.
	 */
	protected static double jin, wei;
	protected LocationClient mLocClient;
	private Context mContext;
	public MyLocationListenner myListener = new MyLocationListenner();
	protected SharedPreferences mSharedPrefreence = null;
	protected SharedPreferences.Editor mEditor = null;
	HttpUtils mHttpUtils = null;

	@Override
	public void onReceive(Context context, Intent arg1) {
		mContext = context;
		if (mSharedPrefreence == null)
			mSharedPrefreence = context.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		if (mEditor == null)
			mEditor = mSharedPrefreence.edit();
		// A new client is created and started on every broadcast; its fix arrives asynchronously,
		// so it cannot affect the check just below in this same call.
		initMap(context);
		if (mHttpUtils == null)
			mHttpUtils = new HttpUtils(10000);
		// Zero coordinates count as no fix. The post body is read from preferences rather than
		// from these fields; the listener writes both together.
		if (provence != null && city != null && street != null && jin != 0
				&& wei != 0) {
			if (Utils.isNetworkConnected(context)) {
				final RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mSharedPrefreence.getString(
						"userid", ""));
				params.addBodyParameter("province",
						mSharedPrefreence.getString("provence_face", ""));
				params.addBodyParameter("city",
						mSharedPrefreence.getString("city_face", ""));
				params.addBodyParameter("area",
						mSharedPrefreence.getString("street_face", ""));
				// Sent as latitude then longitude, e.g. "30.5,114.3".
				params.addBodyParameter("positionxy", mSharedPrefreence
						.getString("jin", "")
						+ ","
						+ mSharedPrefreence.getString("wei", ""));
				AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),
						params);
				mHttpUtils.send(HttpRequest.HttpMethod.POST,
						"http://app.campus-api.example/Index/Near/editposition", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The response body is parsed as an integer; 1 shows the success
								// toast and any other number shows the failure toast.
								if (Integer.parseInt(responseInfo.result) == 1) {
									ToastUtils.showToast(mContext, "定位成功！!",
											Toast.LENGTH_LONG);
								} else {
									ToastUtils.showToast(mContext, "定位失败！!",
											Toast.LENGTH_LONG);
								}
							}
						});
			} else
				T.show(context, "网络异常，请重新再试！", 1);
		}
	}

	protected void initMap(Context context) {
		mLocClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		mLocClient.registerLocationListener(myListener);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms; updates keep coming until the listener stores a complete
		// fix and stops the client.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				// Receive Location
				provence = location.getProvince();
				city = location.getCity();
				right = location.getLatitude() + "";
				left = location.getLongitude() + "";
				jin = location.getLatitude();
				wei = location.getLongitude();
				street = location.getDistrict();
				showInfo = location.getAddrStr();
				// Only a fix with all three place names and non-zero coordinates is persisted; a
				// partial fix updates the static fields but leaves preferences unchanged and the
				// client running.
				if (provence != null && city != null && street != null
						&& jin != 0 && wei != 0) {
					mEditor.putString("provence_face", provence);
					mEditor.putString("city_face", city);
					mEditor.putString("street_face", street);
					mEditor.putString("jin", jin + "");
					mEditor.putString("wei", wei + "");
					mEditor.commit();
					mLocClient.stop();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
