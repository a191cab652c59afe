/*
 * Shows the about screen: the app version text, rows that open the store listing, a share screen,
 * a version check and feedback, and a link to the service agreement. The version check posts the
 * local version code. initDataSuccess unwraps the JSON reply and passes the server version name
 * and download URL to checkVersion. checkVersion turns both version names into floats with
 * getVersion, then either toasts that the app is current or opens the upgrade popup built by
 * createDialog. The popup and the registerLinearLayout overlay are shown and hidden together, and
 * the popup is kept in checkUpWindow so its button listeners can dismiss it.
 */
package com.ixvatra.wswx.fragmentmys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.service.UpdateService;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ShareDialog;
import com.ixvatra.wswx.activity.ShowWebActivity;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.UpdaetVserionEntity;
import com.ixvatra.wswx.bean.UpdateEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.HashMap;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTypeTextView;
	private RelativeLayout abouta;
	private RelativeLayout aboutb;
	private RelativeLayout aboutc;
	private RelativeLayout aboutd;
	private TextView verisontext;
	private ImageView about_imagefinsh;
	private TextView tvServiceAgreement;
	private TextView tvNew;// 是否显示nwe
	private PopupWindow checkUpWindow;
	private LinearLayout registerLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
		// The "new" marker is visible only when the stored isShowNewInAbout value is exactly
		// "100"; a missing key falls back to "-100" and hides it.
		if (mSharedPrefreence.getString("isShowNewInAbout", "-100").equals(
				"100")) {
			tvNew.setVisibility(View.VISIBLE);
		} else {
			tvNew.setVisibility(View.GONE);
		}

	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.about_activity, null);
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null) {
			// The reply is parsed twice: the outer object's msg field holds another JSON string,
			// which is parsed into the entity that carries the server version name and the Android
			// download URL.
			UpdateEntity mUpdateEntity = JSONObject.parseObject(jsonStr,
					UpdateEntity.class);
			UpdaetVserionEntity mVersionEntity = JSONObject.parseObject(
					mUpdateEntity.getMsg(), UpdaetVserionEntity.class);
			checkVersion(mVersionEntity.getVersionid(),
					mVersionEntity.getAndroidurl());
		}
	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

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
	protected void findViews() {
		super.findViews();

		abouta = (RelativeLayout) findViewById(R.id.abouta);
		aboutb = (RelativeLayout) findViewById(R.id.aboutb);
		aboutc = (RelativeLayout) findViewById(R.id.aboutc);
		aboutd = (RelativeLayout) findViewById(R.id.aboutd);
		tvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);
		tvNew = (TextView) findViewById(R.id.tv_new);
		about_imagefinsh = (ImageView) findViewById(R.id.about_imagefinsh);
		verisontext = (TextView) findViewById(R.id.verisontext);

		// versionName is set here, and checkVersion uses it as the local side of the comparison.
		versionName = Utils.getVersionInfo(this);
		verisontext.setText("小柚&我素我行:" + versionName);
		((TextView) findViewById(R.id.tv_company))
				.setText("@2015 Example Studio All Rights reserved");
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		abouta.setOnClickListener(this);
		aboutb.setOnClickListener(this);
		aboutc.setOnClickListener(this);
		aboutd.setOnClickListener(this);
		about_imagefinsh.setOnClickListener(this);
		tvServiceAgreement.setOnClickListener(this);
	}

	/**
	 * Builds the upgrade prompt from the newpwddialog layout, hiding its edit field and
	 * youzilayout and showing a fixed message. The negative button starts UpdateService with the
	 * app name and the given url as extras. Both buttons dismiss the popup and hide the overlay.
	 */
	private void createDialog(final String url) {
		View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog,
				null);
		TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		mViewType.findViewById(R.id.youzilayout).setVisibility(View.INVISIBLE);
		mTypeTextView.setText("软件升级");
		Button mTypeSuccesnnBtn = (Button) mViewType
				.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType
				.findViewById(R.id.positiveButton);
		((EditText) mViewType.findViewById(R.id.updateEditText))
				.setVisibility(View.GONE);
		TextView tv = (TextView) mViewType.findViewById(R.id.updateTextView);
		tv.setText("发现新版本,建议立即更新使用");
		tv.setVisibility(View.VISIBLE);
		mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent updateIntent = new Intent(AboutActivity.this,
						UpdateService.class);
				updateIntent.putExtra("app_name", getResources()
						.getString(R.string.app_name));
				updateIntent.putExtra("url", url);
				startService(updateIntent);
				checkUpWindow.dismiss();
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		mTypeFailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkUpWindow.dismiss();
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		checkUpWindow = new PopupWindow(mViewType,
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		checkUpWindow.setTouchable(true);
		checkUpWindow.setFocusable(true);
		checkUpWindow.setContentView(mViewType);
		checkUpWindow.setOutsideTouchable(true);
		checkUpWindow.update();
		// A non-null background is set so outside touches and the back key can dismiss the popup;
		// the dismiss listener then hides the overlay whichever way the popup closes.
		checkUpWindow.setBackgroundDrawable(new BitmapDrawable());
		checkUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		// If showing the popup throws, the exception is dropped, and the overlay stays hidden
		// because its setVisibility call is skipped.
		try {
			checkUpWindow.showAtLocation(aboutc, Gravity.CENTER, 0, 0);
			registerLinearLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abouta:
			// Opens the app's store page through the market URI scheme, launched with the new-task
			// flag.
			Uri uri = Uri
					.parse("market://details?id=com.ixvatra.wswx");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.aboutb:
			startActivity(new Intent(this, ShareDialog.class));
			break;
		case R.id.aboutc:
			// The check sends BaseApplication.localVersion as text together with from set to "2";
			// nothing is shown here, so any prompt or toast appears only once the reply is parsed.
			RequestParams params = new RequestParams();
			/**
			 * 网络请求
			 */
			params.addBodyParameter("versionid", BaseApplication.localVersion
					+ "");
			params.addBodyParameter("from", "2");
			initDataPost("http://api.campus-app.example/User/Me/checkUpdate", params);
			break;
		case R.id.aboutd:
			turnActivity(this, FeedBackActivity.class);
			break;
		case R.id.about_imagefinsh:
			finish();
			break;
		case R.id.tv_service_agreement:
			// 小柚服务协议
			Intent mIntent = new Intent(this, ShowWebActivity.class);
			mIntent.putExtra("agreement", "1");
			mIntent.putExtra("idx", "http://api.campus-app.example/protocol/");
			startActivity(mIntent);
		default:
			break;
		}
	}

	/**
	 * Holds the installed version name; it stays empty until findViews fills it.
	 */
	private String versionName = "";

	/**
	 * Reshapes a dotted version name into a float from its single-character parts. "1.2" has
	 * length 3 and becomes "10.2"; "1.2.3" has length 5 and becomes "12.3". For any other length
	 * the string stays empty, and Float.parseFloat throws NumberFormatException.
	 */
	private Float getVersion(String versionName) {
		String versionlong = "";
		if (versionName.length() == 3) {
			versionlong = versionName.charAt(0) + "0."
					+ versionName.charAt(2);
		} else if (versionName.length() == 5) {
			versionlong = versionName.charAt(0) + "" + versionName.charAt(2) + "."
					+ versionName.charAt(4);
		}
		return Float.parseFloat(versionlong);
	}

	/**
	 * 检查版本并更新
	 */

	public void checkVersion(String version, String url) {
		// Example: local "1.2" gives 10.2 and server "1.2.1" gives 12.1, so 10.2 < 12.1 opens the
		// upgrade prompt; an equal or lower server value shows the up-to-date toast instead.
		if (getVersion(versionName) < getVersion(version)) {
			createDialog(url);
		} else {
			ToastUtils.showToast(this, "现在已经是最新的版本喔", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 分享回调
	 */
	class MyPlatformActionListener implements PlatformActionListener {
		/**
		 * Share callbacks: cancelling does nothing, completion shows a success toast, and an error
		 * shows a failure toast and prints the stack trace.
		 */
		@Override
		public void onCancel(Platform platform, int action) {
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			Toast.makeText(AboutActivity.this, "分享成功", 2).show();
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Toast.makeText(AboutActivity.this, "分享失败", 2).show();
			throwable.printStackTrace();
		}
	}

}
