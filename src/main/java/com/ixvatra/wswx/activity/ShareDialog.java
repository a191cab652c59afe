/*
 * Shows a full-width panel of share targets (QQ, Qzone, WeChat, WeChat Moments, Sina Weibo and
 * Renren) and publishes a link through ShareSDK. onCreate reads where, imageUrl and shareContext
 * from the intent and saves a bundled picture through Utils under the name sharepic. onStart reads
 * shareurl, title, sharetype and shareobject and creates the HTTP client and preferences that the
 * success callback needs. A tap turns the target into a platform number and a send code, chooses
 * the title and text, and Share fills the ShareParams for that platform. On success the listener
 * shows a toast, posts a share record to the server and sends a share.finish.action broadcast.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.HashMap;

public class ShareDialog extends Activity implements View.OnClickListener {
	private LinearLayout layout;
	private RelativeLayout sharelayout;
	private LinearLayout share_qq, share_qzone, share_wechat, share_wechatmoments,
			share_sinaweibo, share_renren;
	private ImageView share_qq_bt, share_qzone_bt, share_wechat_bt,
			share_wechatmoments_bt, share_sinaweibo_bt, share_renren_bt;
	private SharedPreferences mSharedPrefreence;
	private String url;
	private String title;
	/**
	 * Set from the "where" extra in onCreate, which replaces this default, and forwarded unchanged
	 * in the finish broadcast.
	 */
	private String where = "";
	/**
	 * to is the send code that onClick sets for the chosen target; the success listener reads it
	 * later for the server post and the broadcast.
	 */
	private String to = "", imageUrl = "", shareContext = "";
	private HttpUtils httpUtils;
	private String sharetype, shareobject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharelayout);
		sharelayout = (RelativeLayout) findViewById(R.id.shareLayout_max);
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) sharelayout
				.getLayoutParams();// 取sharelayout当前的布局参数
		// Widens the panel to the full window width, whatever width the layout declares.
		linearParams.width = Utils.getWindowWidth(this);// 宽度设为窗口宽度
		sharelayout.setLayoutParams(linearParams);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
		share_qzone = (LinearLayout) findViewById(R.id.share_qzone);
		share_wechat = (LinearLayout) findViewById(R.id.share_wechat);
		share_wechatmoments = (LinearLayout) findViewById(R.id.share_wechatmoments);
		share_sinaweibo = (LinearLayout) findViewById(R.id.share_sinaweibo);
		share_renren = (LinearLayout) findViewById(R.id.share_renren);
		share_qq.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_wechat.setOnClickListener(this);
		share_wechatmoments.setOnClickListener(this);
		share_sinaweibo.setOnClickListener(this);
		share_renren.setOnClickListener(this);

		share_qq_bt = (ImageView) findViewById(R.id.share_qq_bt);
		share_qzone_bt = (ImageView) findViewById(R.id.share_qzone_bt);
		share_wechat_bt = (ImageView) findViewById(R.id.share_wechat_bt);
		share_wechatmoments_bt = (ImageView) findViewById(R.id.share_wechatmoments_bt);
		share_sinaweibo_bt = (ImageView) findViewById(R.id.share_sinaweibo_bt);
		share_renren_bt = (ImageView) findViewById(R.id.share_renren_bt);
		where = getIntent().getStringExtra("where");
		imageUrl = getIntent().getStringExtra("imageUrl");
		shareContext = getIntent().getStringExtra("shareContext");
		// The share paths below point at SouthNet/sharepic on external storage as the fallback
		// local image.
		Utils.saveBitmap2Pngfile(BitmapFactory.decodeResource(getResources(),
				R.drawable.sharepic), "sharepic");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.revolveanimation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		share_qq_bt.startAnimation(operatingAnim);
		share_qzone_bt.startAnimation(operatingAnim);
		share_wechat_bt.startAnimation(operatingAnim);
		share_wechatmoments_bt.startAnimation(operatingAnim);
		share_sinaweibo_bt.startAnimation(operatingAnim);
		share_renren_bt.startAnimation(operatingAnim);
		// These extras are read again on every onStart, not only once.
		url = getIntent().getStringExtra("shareurl");
		title = getIntent().getStringExtra("title");
		sharetype = getIntent().getStringExtra("sharetype");
		shareobject = getIntent().getStringExtra("shareobject");
		// A missing sharetype becomes "2". With "2", onClick adds a fixed suffix to the title.
		if (sharetype == null) {
			sharetype = "2";
		}
		// The HttpUtils constructor argument is the connection timeout in milliseconds, here
		// 20000.
		httpUtils = new HttpUtils(20000);
		// This preferences file is named after the BaseApplication class. The listener reads
		// userid from it.
		mSharedPrefreence = getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, meaning one outside the share buttons, closes the
		// panel.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// If the view id matches none of the cases, type stays 0 and Share matches no case, so
		// nothing is shared.
		int type = 0;
		switch (v.getId()) {
		case R.id.share_wechat:
			type = 4;
			// Each target sets both a platform number for Share and a send code for the server.
			// For example, WeChat gives type 4 and send code "1".
			to = "1";
			break;
		case R.id.share_wechatmoments:
			type = 5;
			to = "2";
			break;
		case R.id.share_sinaweibo:
			type = 3;
			to = "5";
			break;
		case R.id.share_qq:
			type = 1;
			to = "3";
			break;
		case R.id.share_qzone:
			type = 2;
			to = "4";
			break;
		case R.id.share_renren:
			to = "6";
			type = 6;
			break;
		}
		// With a URL, the caller's title and text are shared. Without one, a fixed title, text and
		// link are used.
		if (url != null && !url.equals("")) {
			if (sharetype.equals("2")) {
				Share(type,
						String.valueOf(title) + "@青果校园交友",
						shareContext,
						Environment.getExternalStorageDirectory()
								+ "/SouthNet/sharepic", url);
			} else {
				Share(type, title, shareContext,
						Environment.getExternalStorageDirectory()
								+ "/SouthNet/sharepic", url);

			}
		} else {
			Share(type,
					"青果，让校园交友变得简单",
					"我正在使用青果，在里面认识了很多同校同城的朋友，新一代大学生交友神器哦……",
					Environment.getExternalStorageDirectory()
							+ "/SouthNet/sharepic",
					"http://www.example/setup/");
		}
	}

	/**
	 * Builds ShareParams for the platform with the given number and shares through ShareSDK, with
	 * a new MyPlatformActionListener for each share. For most targets, the imageUrl field wins
	 * over the local ImagePath when it is non-empty.
	 */
	private void Share(int shareType, String title, String text,
			String ImagePath, String url) {
		switch (shareType) {
		case 1: // 要分享QQ
			// 分享QQ部分
			QQ.ShareParams qqsp = new QQ.ShareParams();
			qqsp.setTitle(title);
			qqsp.setTitleUrl(url); // 标题的超链接
			qqsp.setText(text);
			if (imageUrl != null && !imageUrl.equals("")) {
				qqsp.setImageUrl(imageUrl);
			} else {
				qqsp.setImagePath(ImagePath);
			}
			qqsp.setSiteUrl(url);

			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
			qq.share(qqsp);
			break;
		case 2:// 要分享QQ空间
			// 分享QQ空间部分
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url); // 标题的超链接
			sp.setText(text);
			if (imageUrl != null && !imageUrl.equals("")) {
				sp.setImageUrl(imageUrl);
			} else {
				sp.setImagePath(ImagePath);
			}
			sp.setSite("青果");
			sp.setSiteUrl(url);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			// 执行图文分享
			qzone.setPlatformActionListener(new MyPlatformActionListener());
			qzone.share(sp);
			break;
		case 3:// 要分享新浪微博
			// 分享新浪微博部分
			QQ.ShareParams wbsp = new QQ.ShareParams();
			wbsp.setTitle(title);
			wbsp.setShareType(2);
			wbsp.setTitleUrl(url); // 标题的超链接
			String sharetext;
			try {
				// Shortens the text so that text plus URL stay short. A 40-character URL gives an
				// end index of (140 - 40) / 2 - 1 = 49. If the text is shorter than the end index,
				// or the URL is long enough to make the index negative, substring throws and the
				// full text is used.
				sharetext = text.substring(0, (140 - url.length()) / 2 - 1);
			} catch (Exception e) {
				sharetext = text;
			}

			wbsp.setText(sharetext + url);
			if (imageUrl != null && !imageUrl.equals("")) {
				wbsp.setImageUrl(imageUrl);
			} else {
				wbsp.setImagePath(ImagePath);
			}
			Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
			// If an account is already authorised, removeAccount drops it and
			// removeCookieOnAuthorize clears cookies, so each share goes through authorisation
			// again.
			if (wb.isValid()) {
				ShareSDK.removeCookieOnAuthorize(true);
				wb.removeAccount();
			}
			wb.setPlatformActionListener(new MyPlatformActionListener());
			wb.share(wbsp);
			break;
		case 4:
			QQ.ShareParams wxsp = new QQ.ShareParams();
			wxsp.setTitle(title);
			wxsp.setShareType(4);
			wxsp.setText(text);
			if (imageUrl != null && !imageUrl.equals("")) {
				wxsp.setImageUrl(imageUrl);
			} else {
				wxsp.setImagePath(ImagePath);
			}
			wxsp.setUrl(url);
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
			wx.share(wxsp);
			break;
		case 5:
			QQ.ShareParams pyq = new QQ.ShareParams();
			pyq.setTitle(title);
			pyq.setShareType(4);
			pyq.setUrl(url);
			pyq.setText(text);
			if (imageUrl != null && !imageUrl.equals("")) {
				pyq.setImageUrl(imageUrl);
			} else {
				// Moments gets decoded bitmap data for its fallback image instead of the file path
				// the other targets use.
				pyq.setImageData(BitmapFactory.decodeResource(getResources(),
						R.drawable.sharepic));
			}
			Platform pyqpf = ShareSDK.getPlatform(WechatMoments.NAME);
			pyqpf.setPlatformActionListener(new MyPlatformActionListener());
			pyqpf.share(pyq);
			break;
		case 6:
			QQ.ShareParams renren = new QQ.ShareParams();
			renren.setTitle(title);
			renren.setShareType(4);
			renren.setTitleUrl(url); // 标题的超链接
			renren.setText(text);
			if (imageUrl != null && !imageUrl.equals("")) {
				renren.setImageUrl(imageUrl);
			}
			renren.setComment("青果");
			Platform renrenpf = ShareSDK.getPlatform(Renren.NAME);
			renrenpf.setPlatformActionListener(new MyPlatformActionListener());
			// Renren also drops any existing authorisation before sharing, as Weibo does.
			if (renrenpf.isValid()) {
				ShareSDK.removeCookieOnAuthorize(true);
				renrenpf.removeAccount();
			}
			renrenpf.share(renren);
			break;
		}
	}

	class MyPlatformActionListener implements PlatformActionListener {
		@Override
		public void onCancel(Platform arg0, int arg1) {
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// The toast and cache clearing go through runOnUiThread, so they run on the main
			// thread whichever thread delivers the callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ShareDialog.this, "分享成功", 2)
							.show();
					ShareSDK.deleteCache();
				}
			});
			// Records the share on the server with the stored userid, sharetype, send code and
			// object id, and AuthUtils adds authentication for that user. The activity only
			// finishes when the server replies with success; on failure the panel stays open.
			RequestParams param = new RequestParams();
			param.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
			param.addBodyParameter("sharetype", sharetype);
			param.addBodyParameter("send", to);
			param.addBodyParameter("objectid", shareobject);
			AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://app.example//User/Me/usershare", param,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							finish();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});

			// This broadcast is sent right after the request is queued, without waiting for the
			// server. Context.sendBroadcast makes it system-wide, unlike the local broadcasts used
			// in SelectWayActivity.
			Intent shareIntent = new Intent("share.finish.action");
			shareIntent.putExtra("sharetype", sharetype);
			shareIntent.putExtra("send", to);
			shareIntent.putExtra("helpid", shareobject);
			shareIntent.putExtra("where", where);
			sendBroadcast(shareIntent);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// As in onComplete, the failure toast is posted to the main thread. The panel stays
			// open, so the user can try another target.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ShareDialog.this, "分享失败", 2)
							.show();
				}
			});
			arg2.printStackTrace();
		}

	}

}
