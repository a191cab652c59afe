/*
 * Shows a grid of six feature tiles and sends each tap to its screen, while preparing data in the
 * background. On creation a worker thread probes the stored intranet address and sets connectType.
 * Two seconds later myhandler starts two POST requests that prefetch the first page of find-her
 * and cover data plus the first image of each; the tile taps hand these on through intent extras
 * and BaseApplication fields. When the probe failed, the first tile asks for an address, probes
 * it, then runs netHandler, getPassWord and loginwswx in that order, saving the address, password
 * and user details to preferences before opening the activities screen.
 */
package com.ixvatra.wswx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.CustomDialog;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.square.ActivitiesActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FindCoverEntity;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.interf.IOnPositionListener;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DialogUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PwdBean;
import com.ixvatra.wswx.wswxbean.UserBean;

import java.util.ArrayList;

public class InterestActivity extends SwipeBackActivity {

	private GridView gvInterest;
	/**
	 * 返回
	 */
	private TextView tvBack;
	private ImageView ivPomelo;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call to the holder of the view being bound, and only read within
	 * that same call.
	 */
	private ViewHolder mViewHolder;

	/**
	 * First page of find-her results, filled by preDownloadFindHer; it stays null until that
	 * request succeeds and is passed to FindHerActivity as it is at tap time.
	 */
	private ArrayList<FriendEntity> mfindList;
	/**
	 * Image of the first find-her entry, loaded on a worker thread after the list arrives; null
	 * until then.
	 */
	private Bitmap findBitmap;
	/**
	 * Cover list and first cover image, filled the same way by preDownloadFindCover and handed on
	 * only when the cover tile is tapped.
	 */
	private ArrayList<FindCoverEntity> mCoverList;
	private Bitmap coverBitmap;

	private LinearLayout llBlack;

	/**
	 * Dialog built by initDialog; its button listeners read this field when clicked, by which time
	 * create has assigned it.
	 */
	private CustomDialog mDialog;

	/**
	 * Address prompt shown from the first tile; loginwswx dismisses it after a successful intranet
	 * login.
	 */
	private Dialog ipdialog;
	/**
	 * 0 while the startup probe of the stored address is still running, 1 when that address (or a
	 * newly entered one) answered, 2 when it did not; the first tile chooses between doing
	 * nothing, opening activities or prompting from this value.
	 */
	private int connectType = 0;

	/**
	 * Created lazily with a 20000 ms timeout by getPassWord and reused by loginwswx, so loginwswx
	 * relies on getPassWord having run first.
	 */
	private HttpUtils mHttpUtils;
	/**
	 * Address text last entered in the prompt, without scheme or trailing slash; both the probe
	 * and netHandler build URLs from it.
	 */
	private String netStrig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);

		// findViews must run before setListener, because setListener attaches listeners to tvBack
		// and gvInterest, which findViews assigns.
		findViews();
		setListener();
		// Only the address prompt uses this inflater, so setting it after the listeners is enough.
		inflater = getLayoutInflater();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("ip", "ip" + (mSharedPrefreence.getString("wswxip", "") + "wswx" + "/"));
				// Probes the stored base plus "wswx/" off the main thread, since checkURL is a
				// network check.
				if (!Utils.checkURL(mSharedPrefreence.getString("wswxip", "") + "wswx" + "/")) {
					connectType = 2;
					Log.e("ip", "ip" + connectType);
				} else {
					connectType = 1;
					Log.e("ip", "ip" + connectType);
				}
			}
		}).start();
	}

	private void findViews() {
		ivPomelo = (ImageView) findViewById(R.id.iv_pomelo);
		gvInterest = (GridView) findViewById(R.id.gv_interest);
		llBlack = (LinearLayout) findViewById(R.id.register_linearlayout);
		// 返回
		tvBack = (TextView) findViewById(R.id.custom_back_tv);
		TextView tvMiddle = (TextView) findViewById(R.id.ivTitleName);
		TextView tvRight = (TextView) findViewById(R.id.custom_setting_tv);
		tvBack.setVisibility(View.VISIBLE);
		tvMiddle.setText("我素我行");
		tvRight.setVisibility(View.GONE);

		ivPomelo.setBackgroundResource(R.drawable.interest_animation);
		// The cast holds only if interest_animation is an animation-list drawable; start begins
		// its frame loop.
		AnimationDrawable anima = (AnimationDrawable) ivPomelo.getBackground();
		anima.start();
		setAdapter();
		// Waits two seconds off the main thread, then messages myhandler, whose handleMessage runs
		// both prefetches on the main thread where the handler was created.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myhandler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void setAdapter() {
		MgridAdapter mGridAdapter = new MgridAdapter();
		gvInterest.setAdapter(mGridAdapter);
	}

	private void setListener() {
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InterestActivity.this.finish();
			}
		});

		gvInterest.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the tile order set in MgridAdapter.getView.
				switch (position) {
				case 0:// 活动
					// Taps are ignored until the startup probe has finished.
					if (connectType == 0)
						break;
					if (connectType == 1) {
						Intent intent = new Intent(InterestActivity.this,
								ActivitiesActivity.class);
						startActivity(intent);
					} else if (connectType == 2) {
						// Each value submitted in the prompt is probed on a worker thread, and the
						// outcome goes to netHandler as message 1 when reachable or 2 when not.
						ipdialog = DialogUtils.setIpDialog(InterestActivity.this,
								inflater, new IOnPositionListener() {
									@Override
									public void onPosition(String content) {
										netStrig = content;
										new Thread(new Runnable() {
											@Override
											public void run() {
												if (Utils
														.checkURL("http://" + netStrig + "/wswx/")) {
													netHandler.sendEmptyMessage(1);
												} else {
													netHandler.sendEmptyMessage(2);
												}
											}
										}).start();
									}
								}, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
						ipdialog.show();
					}
					break;
				case 1:// 视频
					String mAuthtype = mSharedPrefreence.getString("authtype", "0");
					// Only auth types 1 and 3 may use this tile; isfindHerHasChance defaults to
					// Yes, so it blocks only once some other value has been stored.
					if (mAuthtype.equals("1") || mAuthtype.equals("3")) {
						if ("Yes".equals(mSharedPrefreence
								.getString("isfindHerHasChance", "Yes"))) {
							Intent intent = new Intent(InterestActivity.this,
									FindHerActivity.class);
							// mfindList and findBitmap may still be null if the prefetch has not
							// finished or failed; the bitmap travels through a BaseApplication
							// field rather than the intent.
							intent.putExtra("findHerList", mfindList);
							BaseApplication.getInstance().preFindBitmap = findBitmap;
							startActivity(intent);
						} else {
							Intent intent = new Intent(InterestActivity.this,
									NoDataActivity.class);
							intent.putExtra("noDataType", "2");
							startActivity(intent);
						}
					} else {
						// For other auth types, status 1 or 3 shows the pending-review notice
						// (type 1); any other status shows the prompt to get verified (type 2).
						if (mSharedPrefreence.getString("authstatus", "0").equals("1")
								|| mSharedPrefreence.getString("authstatus", "0").equals("3")) {
							initDialog(1);
						} else {
							initDialog(2);
						}
					}
					break;
				case 2:// 秘密对话
					Intent intent =new Intent(InterestActivity.this, FindPomeloActivity.class);
					startActivity(intent);
					break;
				case 3:// 新同学的照片
					Intent intent2 =new Intent(InterestActivity.this, FindSomeoneActivity.class);
					startActivity(intent2);
					break;
				case 4:// 封面
					Intent intent3 =new Intent(InterestActivity.this, FindCoverActivity.class);
					// The cover image is handed over through BaseApplication and may be null if
					// the prefetch has not finished.
					BaseApplication.getInstance().preCoverBitmap = coverBitmap;
					startActivity(intent3);
					break;
				case 5:// 活动
					Intent intent4 =new Intent(InterestActivity.this, ActivActivity.class);
					startActivity(intent4);
					break;
				}
			}
		});
	}

	/**
	 * 定义适配器
	 */
	private class MgridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always six tiles; their content comes from the position switch in getView, so
			// getItem and getItemId carry no data.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view already carries its ViewHolder as its tag, so only new views are
			// inflated and looked up.
			if (convertView == null) {
				convertView = LayoutInflater.from(InterestActivity.this).inflate(
						R.layout.item_interest, null);
				mViewHolder = new ViewHolder();
				mViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				mViewHolder.tvTheme = (TextView) convertView.findViewById(R.id.tv_theme);
				mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				mViewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			WindowManager wm = (WindowManager) InterestActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			// Each tile becomes a square one third of the display width, so a 1080 px wide screen
			// gives 360 by 360 tiles; the cast assumes ll_root sits in a LinearLayout.
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.llRoot
					.getLayoutParams();
			params.height = width / 3;
			params.width = width / 3;
			mViewHolder.llRoot.setLayoutParams(params);
			switch (position) {
			case 0:
				mViewHolder.ivIcon.setBackgroundResource(R.drawable.huodong);
				mViewHolder.tvTheme.setText("线下活动");
				mViewHolder.tvContent.setText("我素我行素养实践活动");
				break;
			case 1:
				mViewHolder.ivIcon.setBackgroundResource(R.drawable.interest_video);
				mViewHolder.tvTheme.setText("视频速配");
				mViewHolder.tvContent.setText("认证用户特享");
				break;
			case 2:
				mViewHolder.ivIcon.setBackgroundResource(R.drawable.interest_secret);
				mViewHolder.tvTheme.setText("秘柚对话");
				mViewHolder.tvContent.setText("异性匿名私聊");
				
				break;
			case 3:
				mViewHolder.ivIcon.setBackgroundResource(R.drawable.interest_photo);
				mViewHolder.tvTheme.setText("最新照片");
				mViewHolder.tvContent.setText("新同学照片墙");
				break;
			case 4:
				mViewHolder.ivIcon.setBackgroundResource(R.drawable.interest_pople);
				mViewHolder.tvTheme.setText("封面人物");
				mViewHolder.tvContent.setText("小柚校花校草");
				break;
			case 5:
				mViewHolder.ivIcon.setBackgroundResource(R.drawable.interest_compaign);
				mViewHolder.tvTheme.setText("柚子活动");
				mViewHolder.tvContent.setText("任性就送礼品");
				break;
			}

			return convertView;
		}

	}

	private class ViewHolder {
		/** 图片 */
		ImageView ivIcon;
		/** 主题 */
		TextView tvTheme;
		/** 内容 */
		TextView tvContent;
		/**整体布局*/
		LinearLayout llRoot;
	}

	/**
	 * 预下载封面数据
	 */
	private void preDownloadFindCover() {
		// A new HttpUtils with a 10000 ms timeout is made on each call.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		// Preferences are loaded here if not yet set, under the BaseApplication class name.
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getSharedPreferences(BaseApplication.class.getName(),
					Context.MODE_PRIVATE);
		}

		// Only page 1 is requested.
		params.addBodyParameter("current", "1");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus.example/User/Find/getcover", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							FindEntity mFindEntity = JSONObject.parseObject(responseInfo.result,
									FindEntity.class);
							// The data field of the response is parsed again as an array; on any
							// parse error the trace is printed and mCoverList keeps its earlier
							// value.
							mCoverList = (ArrayList<FindCoverEntity>) JSONArray.parseArray(
									mFindEntity.getData(), FindCoverEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Started even when parsing failed; the null and empty check then skips
						// the image load and leaves coverBitmap unchanged.
						new Thread() {
							@Override
							public void run() {
								if (mCoverList != null && !mCoverList.isEmpty()) {
									// Only the first entry's image is fetched, built by appending
									// its imagedescription to the server base.
									coverBitmap = Utils
											.getLocalOrNetBitmap("http://app.campus.example/"
													+ mCoverList.get(0).getImagedescription());
								}
							}
						}.start();
					}

					// Failures are ignored, so the cover tile then opens with no preloaded bitmap.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Any message triggers both prefetches; its contents are not inspected.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			preDownloadFindHer();
			preDownloadFindCover();
		}
	};

	/**
	 * 预下载发现她数据
	 */
	private void preDownloadFindHer() {
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getSharedPreferences(BaseApplication.class.getName(),
					Context.MODE_PRIVATE);
		}

		params.addBodyParameter("current", "1");
		// The user id is sent as a body field and is also passed to setAuth.
		params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus.example/User/Find/foundHer", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							FindEntity findEntity = JSONObject.parseObject(responseInfo.result,
									FindEntity.class);
							mfindList = (ArrayList<FriendEntity>) JSONArray.parseArray(
									findEntity.getData(), FriendEntity.class);
							// Unlike the cover path, the image thread starts only when parsing
							// succeeded; any exception here is dropped without a trace.
							new Thread() {
								@Override
								public void run() {
									if (mfindList != null && !mfindList.isEmpty()) {
										// Only the first entry's authfile image is fetched.
										findBitmap = Utils.getLocalOrNetBitmap("http://app.campus.example/"
												+ mfindList.get(0).getAuthfile());
									}
								}
							}.start();
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	private void initDialog(int type) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(InterestActivity.this);
		// The layout is inflated through the application's current activity rather than through
		// this one.
		View view = BaseApplication.getInstance().getNowActivity().getLayoutInflater()
				.inflate(R.layout.newpwddialog, null);
		// Icon, title icon and edit field are hidden, leaving a text-only notice in the dialog.
		view.findViewById(R.id.title_icon_tv).setVisibility(View.GONE);
		view.findViewById(R.id.title_ic).setVisibility(View.GONE);
		view.findViewById(R.id.updateEditText).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_text)).setText("提示");

		view.findViewById(R.id.updateTextView).setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(
				R.id.updateTextView).getLayoutParams();
		// Margins are in pixels, as LayoutParams values always are.
		params.topMargin = 10;
		params.bottomMargin = 10;
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		view.findViewById(R.id.updateTextView).setLayoutParams(params);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.findViewById(
				R.id.ll_root).getLayoutParams();
		params1.leftMargin = 0;
		params1.rightMargin = 0;
		params1.width = LinearLayout.LayoutParams.FILL_PARENT;
		params1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		view.findViewById(R.id.ll_root).setLayoutParams(params1);
		switch (type) {
		case 1:
			// Review pending: the positive button is hidden and the negative one only closes the
			// dialog.
			view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.updateTextView)).setText("您的视频认证正在审核中，通过之后即可使用");

			view.findViewById(R.id.negativeButton).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		case 2:
			((TextView) view.findViewById(R.id.updateTextView)).setText("为了公平起见，您需要先通过视频认证！");
			// Not yet verified: the negative button closes the dialog and opens
			// VideoApproveActivity, and the positive one only closes it.
			view.findViewById(R.id.negativeButton).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					Intent mIntent = new Intent(InterestActivity.this, VideoApproveActivity.class);
					startActivity(mIntent);
				}
			});
			view.findViewById(R.id.positiveButton).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		}

		builder.HiddenTitle(false);
		builder.setView(view);
		// mDialog is assigned before show, so the listeners set above find it when they run.
		mDialog = builder.create();
		mDialog.setCancelable(true);

		mDialog.show();
	}

	private Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Setting connectType to 1 makes later taps on the first tile open activities
				// without the prompt.
				connectType = 1;
				// Stored with scheme and trailing slash, so later code appends wswx paths
				// directly, as the startup probe and getPassWord do.
				mEditor.putString("wswxip", "http://" + netStrig + "/");
				mEditor.commit();
				getPassWord();
				break;
			case 2:
				// On a failed probe only a toast is shown, and connectType keeps its earlier
				// value.
				Toast.makeText(InterestActivity.this, "连接失败，请确认内外地址", 2).show();
				break;
			}
		}
	};

	/**
	 * 获取内网密码
	 */
	private void getPassWord() {
		if (mHttpUtils == null)
			mHttpUtils = new HttpUtils(20000);
		RequestParams paramsmy = new RequestParams();
		// The card number sent is the stored wswxuser value.
		paramsmy.addBodyParameter("card", mSharedPrefreence.getString("wswxuser", ""));
		Log.e("ip", "ip" + mSharedPrefreence.getString("wswxip", ""));
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				mSharedPrefreence.getString("wswxip", "") + "wswx/wswx/interface/u/stu/cardpassword",
				paramsmy, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A success value other than "true" only shows a toast, and request
						// failures are ignored.
						PwdBean pwd = JSONObject.parseObject(responseInfo.result, PwdBean.class);
						if (pwd.getResult().getSuccess().equals("true")) {
							// The decrypted password is stored first, because loginwswx reads it
							// back from preferences.
							mEditor.putString("wswxpwd",
									WswxHttpUtils.decrypt(pwd.getResult().getPassword()));
							mEditor.commit();
							loginwswx();
						} else {
							Toast.makeText(InterestActivity.this, "查询失败", 2)
									.show();
						}
					}

				});
	}

	/**
	 * 登录我素我行内网系统,成功后打开活动页面
	 */
	private void loginwswx() {
		Log.e("ip", "ip" + WswxConstant.LOGIN);
		// User and password are appended after WswxConstant.LOGIN as path segments, separated by a
		// slash.
		mHttpUtils.send(HttpRequest.HttpMethod.GET, WswxConstant.LOGIN + mSharedPrefreence.getString("wswxuser", "") + "/" + mSharedPrefreence.getString("wswxpwd", ""), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(InterestActivity.this, msg, 2).show();
				Log.e("loginwswx", WswxConstant.LOGIN + mSharedPrefreence.getString("wswxuser", ""));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("loginwswx", "loginwswx" + responseInfo.result);
				HttpResultBean loginResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class);
				// Success code "01" means logged in; the result field is itself JSON that is
				// parsed into UserBean.
				if (loginResult.getSuccess().equals("01")) {
					UserBean user = JSONObject.parseObject(loginResult.getResult(), UserBean.class);
					// The session id is kept in the application, and role code, id and account
					// overwrite the stored values, with wswxuser replaced by the returned account.
					BaseApplication.getInstance().setSessionid(user.getJSESSIONID());
					mEditor.putString("wswxuserrolecode", user.getUserRoleCode());
					mEditor.putString("wswxid", user.getUserId());
					mEditor.putString("wswxuser", user.getUserAccount());
					mEditor.commit();
					Toast.makeText(InterestActivity.this, "内网登录成功", 2).show();
					// ipdialog is set only by the first tile's prompt, which is the only path that
					// reaches this login.
					ipdialog.dismiss();
					Intent intent = new Intent(InterestActivity.this, ActivitiesActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(InterestActivity.this, "内网登录失败", 2).show();
				}
			}
		});

	}
}
