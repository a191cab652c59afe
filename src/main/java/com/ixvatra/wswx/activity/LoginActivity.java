/*
 * Signs a user in from a credentials form in one of two modes and saves the returned profile into
 * shared preferences before moving on to FragActivity. At layout time findViews builds the
 * suspended-account popup and starts getSchollIp, a worker thread that probes the API host and
 * sets netType to 1 when it answers or 2 when it does not; a failed probe also opens a dialog for
 * entering a server IP. The OK button then runs login1 (mobile number) or login2 (card number)
 * according to netType. Worker threads never touch views themselves: they post to netHandler,
 * which runs on the main thread and reads the schoolip they write. login2 ends with loginwswx,
 * whose school IP lookup arrives as message 3, after which the activity opens FragActivity and
 * finishes.
 */
package com.ixvatra.wswx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.LogEntity;
import com.ixvatra.wswx.bean.LoginSubEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.interf.IOnPositionListener;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DialogUtils;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WebServiceUtil;
import com.ixvatra.wswx.view.CustomProgressDialog;
import com.ixvatra.wswx.wswxbean.SchoolIpBean;

import java.util.Random;

/**
 * Relies on BaseActivity for mInflater, mSharedPrefreence, mEditor, turnActivity, initDataPost and
 * the initData callbacks; addContentView supplies the layout, and the base class then calls
 * findViews and setListener.
 */
public class LoginActivity extends BaseActivity {

	private TextView textok;
	private EditText username, passsword;
	private RelativeLayout relat_landing;
	private ImageView imagefinsh, imageview;
	/**
	 * Becomes true only after a successful login and is then persisted under the key isFlag.
	 */
	private boolean isFlag = false;
	/**
	 * Decides how initDataSuccess treats a reply: only 1 is acted on, and a successful login sets
	 * it to 3 just before the position upload.
	 */
	private int index = 0;
	private CustomProgressDialog dialog;
	/**
	 * Popup shown for server code -102; it is built once in findViews and reused on every such
	 * reply.
	 */
	private PopupWindow popupd;
	/**
	 * Gray overlay that is hidden again when the suspension popup is confirmed.
	 */
	private LinearLayout llGray;
	View viewimage;
	ProgressDialog proDialog;
	/**
	 * School IP lookup result, written by the loginwswx worker thread and read by netHandler for
	 * message 3; it is null when parsing failed.
	 */
	private SchoolIpBean schoolip;
	/**
	 * Set to false when the startup probe cannot reach the API host.
	 */
	private Boolean isConnect;
	protected LayoutInflater Inflater = null;
	/**
	 * 1 sends the OK button to login1 and 2 sends it to login2; only the getSchollIp worker
	 * changes it.
	 */
	private int netType = 1;// 默认为接口方式

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_landing, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {

		if (jsonStr != null) {
			// Only index 1 is handled, so other values, including the 3 set after login, leave the
			// reply unused.
			if (index == 1) {

				// parseInt throws NumberFormatException on a non-numeric body and it is not caught
				// here; 0 opens ForgetPasswordActivity, and any other number shows the
				// R.string.zhucecaozuo toast.
				int json = Integer.parseInt(jsonStr);
				if (json == 0) {
					turnActivity(LoginActivity.this,
							ForgetPasswordActivity.class);
				} else {
					ToastUtils.showToast(LoginActivity.this, getResources()
							.getString(R.string.zhucecaozuo), 1);
				}

			}
		}

	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the statistics service sees each period in which the
		// screen is visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void initDataLoading() {
		super.initDataLoading();
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Every failed base-class request shows the same network error, whatever index holds.
		T.show(LoginActivity.this, getResources().getString(R.string.net_error),
				1);

	}

	@Override
	protected void findViews() {
		initMap();
		super.findViews();
		hiddenHeaderView();
		textok = (TextView) findViewById(R.id.textOKs);
		username = (EditText) findViewById(R.id.landedit_name);
		// Prefills the last saved mobile number; a missing key returns null and leaves the field
		// empty.
		if (mSharedPrefreence.getString("mobile", null) != null) {
			username.setText(mSharedPrefreence.getString("mobile", null));
		}
		// One progress dialog is created here and is shown and dismissed by both login methods.
		dialog = CustomProgressDialog.createDialog(LoginActivity.this);
		passsword = (EditText) findViewById(R.id.landedit_password);
		relat_landing = (RelativeLayout) findViewById(R.id.relat_landing);
		imagefinsh = (ImageView) findViewById(R.id.imagefinsh);
		llGray = (LinearLayout) findViewById(R.id.ll_gray);

		// 被限制登录的账号
		View mViewType = getLayoutInflater().inflate(R.layout.newpwd_sub_dialog,
				null);
		TextView tvTitle = (TextView) mViewType.findViewById(R.id.title_text);
		TextView tvContent = (TextView) mViewType
				.findViewById(R.id.updateEditText);
		Button btCancel = (Button) mViewType.findViewById(R.id.dialog_cancels);
		Button btSuccess = (Button) mViewType
				.findViewById(R.id.dialog_successs);
		View vInterval = mViewType.findViewById(R.id.v_interval);
		// The divider and the cancel button are hidden so the suspension notice offers a single
		// confirm button.
		vInterval.setVisibility(View.GONE);
		// Fixed title and message, including contact details, shown when the server returns -102.
		tvTitle.setText("账号停封");
		tvContent
				.setText("很抱歉，因涉嫌违反用户协议，小柚卫士已将您的账号封禁。电话：010-00000000，邮箱：service@campus.example");

		btCancel.setVisibility(View.GONE);
		// Confirming hides the gray overlay before closing the popup.
		btSuccess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llGray.setVisibility(View.GONE);
				popupd.dismiss();
			}
		});

		// 创建dialog

		popupd = new PopupWindow(textok, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The popup is anchored on the OK button; focus and outside touch let it be dismissed, and
		// the empty BitmapDrawable background gives it a background, which older platform versions
		// need before outside touches and the back key close it.
		popupd.setOutsideTouchable(true);
		popupd.setFocusable(true);
		popupd.setContentView(mViewType);
		popupd.setBackgroundDrawable(new BitmapDrawable());

		// The close image just finishes the activity without signing in.
		imagefinsh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Started last, so every view that netHandler may touch in response to the probe already
		// exists.
		getSchollIp();
	}

	/**
	 * 网络错误记录
	 */
	private Handler netHandler = new Handler() {
		// Built in a field initializer on the main thread, so messages posted from worker threads
		// are handled on the UI thread; what 1 means the startup probe failed, 2 carries the check
		// of a manually entered IP, and 3 means the school IP lookup finished.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				isConnect = false;
				// Writes a card number prompt into the username field, since the web mode that
				// follows a failed probe signs in by card number.
				username.setText("请输入学习卡号");
				showSetIpPopu();
				break;
			case 2:
				// The bundle comes from showSetIpPopu; only a reachable address cancels
				// setIpDialog, otherwise the dialog stays open for another attempt.
				if (msg.getData().getBoolean("isconnect")) {
					Toast.makeText(LoginActivity.this, "连接服务器成功",
							2).show();
					setIpDialog.cancel();
				} else {
					Toast.makeText(LoginActivity.this, "无法连接服务器，请确认ip是否正确",
							2).show();
				}
				break;
			case 3:
				if (schoolip != null) {
					if (schoolip.getSuccess().equals("true")) {
						mEditor.putString("wswxip", "http://"
								+ schoolip.getResult().getSchoolIp() + "/");
						mEditor.commit();
						ToastUtils.showToast(LoginActivity.this, "登录成功", 2);
					} else {
						Toast.makeText(LoginActivity.this, "获取学校IP失败,公网验证失败",
								2).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "获取学校IP失败",
							2).show();
				}
				// Runs whether or not the lookup succeeded, so a card-number login always reaches
				// FragActivity and this activity is closed.
				turnActivity(LoginActivity.this, FragActivity.class);
				finish();
				break;
			}
		}
	};

	@Override
	protected void setListener() {

		// 忘记密码
		super.setListener();
		relat_landing.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				turnActivity(LoginActivity.this, ForgetPasswordActivity.class);

			}
		});
		textok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// netType is read at click time, so a click before the probe thread finishes uses
				// the default interface mode.
				if(netType==1){
				login1();
				}else{
					login2();
				}
			}
		});
	}

	// Web方式的登录
	private void login2() {
		// Card-number login for web mode: validates input, posts cardno and password, saves the
		// profile on success, then resolves the school IP through loginwswx instead of opening
		// FragActivity directly.
		dialog.show();
		// 用户名
		final String wswxusename = username.getText().toString().trim();
		// 密码
		final String wswxuserpwd = passsword.getText().toString().trim();
		InputMethodManager imm2 = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both fields' window tokens are passed so the keyboard closes whichever field had focus.
		imm2.hideSoftInputFromWindow(username.getWindowToken(), 0); // 强制隐藏键盘
		imm2.hideSoftInputFromWindow(passsword.getWindowToken(), 0); // 强制隐藏键盘

		// Input is trimmed, so an entry of only spaces counts as empty; each empty case dismisses
		// the progress dialog shown just above.
		if (wswxusename.length() <= 0) {
			dialog.dismiss();
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.zhanghao),
					Toast.LENGTH_LONG).show();
		} else if (wswxuserpwd.length() <= 0) {
			dialog.dismiss();
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.mima),
					Toast.LENGTH_LONG).show();
		} else {
			HttpUtils http = new HttpUtils();

			if (Utils.isNetworkConnected(LoginActivity.this)) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("cardno", wswxusename);
				params.addBodyParameter("password", wswxuserpwd);
				http.send(HttpRequest.HttpMethod.POST, "http://api.campus.example//Wowu/Index/userlogin",
						params, new RequestCallBack<String>() {
							// 请求失败执行的操作
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure shows the R.string.no_error toast and closes
								// the progress dialog.
								T.show(LoginActivity.this,
										getResources()
												.getString(R.string.no_error),
										1);
								dialog.dismiss();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {

								Log.e("--", "登录");
								LogEntity mLogEntity;
								// A body that cannot be parsed ends the callback here after a
								// parse-error toast, so nothing is saved.
								try {
									mLogEntity = JSONObject.parseObject(
											response.result, LogEntity.class);
								} catch (Exception e) {
									dialog.dismiss();
									ToastUtils.showToast(LoginActivity.this,
											"服务端数据解析异常", 1);
									return;
								}
								// -100 and -101 each show their own error string, -102 opens the
								// suspension popup, and any other code is treated as success.
								if (mLogEntity.getCode().equals("-100")) {
									dialog.dismiss();
									ToastUtils.showToast(
											LoginActivity.this,
											getResources().getString(
													R.string.yonhubucunzai), 1);

								} else if (mLogEntity.getCode().equals("-101")) {

									dialog.dismiss();
									ToastUtils.showToast(
											LoginActivity.this,
											getResources().getString(
													R.string.yonhumimacuowu), 1);
								} else if (mLogEntity.getCode().equals("-102")) {
									// Centered on screen relative to the OK button; update applies
									// the popup's current settings.
									popupd.showAtLocation(textok,
											Gravity.CENTER, 0, 0);
									popupd.update();
								} else {
									// The user field holds the profile as a nested JSON string, so
									// it is parsed a second time into LoginSubEntity.
									String mSub = mLogEntity.getUser();
									LoginSubEntity mLoginSubEntity = JSONObject
											.parseObject(mSub,
													LoginSubEntity.class);
									mEditor.putString("schoolFlag",
											mLoginSubEntity.getSchoolflag());
									mEditor.putString("height",
											mLoginSubEntity.getHeight());
									mEditor.putString("weight",
											mLoginSubEntity.getWeight());
									mEditor.putString("issingle",
											mLoginSubEntity.getIssingle());
									mEditor.putString("constellation",
											mLoginSubEntity.getConstellation());
									mEditor.putString("signature",
											mLoginSubEntity.getSignature());
									mEditor.putString("isauth",
											mLoginSubEntity.getIsauth());
									mEditor.putString("xynum",
											mLoginSubEntity.getXynum());
									mEditor.putString("area",
											mLoginSubEntity.getSmallavatar());
									mEditor.putString("createtime",
											mLoginSubEntity.getCreatetime());
									mEditor.putString("userid",
											mLoginSubEntity.getUserid());
									mEditor.putString("mobile",
											mLoginSubEntity.getMobile());
									mEditor.putString("nickname",
											mLoginSubEntity.getNickname());
									mEditor.putString("schoolname",
											mLoginSubEntity.getSchoolname());
									mEditor.putString("sex",
											mLoginSubEntity.getSex());
									mEditor.putString("joinyear",
											mLoginSubEntity.getJoinyear());
									mEditor.putString("distance",
											mLoginSubEntity.getDistance());
									mEditor.putString("lovenum",
											mLoginSubEntity.getLovernum());
									mEditor.putString("city",
											mLoginSubEntity.getCity());
									// The password saved here is the one typed in, not a value
									// from the server.
									mEditor.putString("password", wswxuserpwd);
									mEditor.putString("authtype",
											mLoginSubEntity.getAuthtype());
									mEditor.putString("mskimage",
											mLoginSubEntity.getMskimage());
									mEditor.putString("authstatus",
											mLoginSubEntity.getAuthstatus());
									mEditor.putString("canSearch",
											mLoginSubEntity
													.getIsallowsearchbyuserid());
									mEditor.putString("currentloginarea",
											mLoginSubEntity
													.getCurrentloginarea());
									mEditor.putString("keynum",
											mLoginSubEntity.getKeynum());
									// 保存wswx账号和密码
									mEditor.putString("wswxpwdraw",mLoginSubEntity.getWxpassword());
									mEditor.putString("wswxuser",mLoginSubEntity.getCardno());
									// 判断是否存在推送数据
									if (mLoginSubEntity.getPushdata() != null
											&& !mLoginSubEntity.getPushdata()
													.equals("null")
											&& !mLoginSubEntity.getPushdata()
													.equals("")) {
										// Push data is kept only when it is not null, not empty
										// and not the literal text null.
										BaseApplication.getInstance()
												.setPushdata(
														mLoginSubEntity
																.getPushdata());
									}

									// 判断用户是否是首次登录(是否注册推广CPU)
									if (Utils
											.isNetworkConnected(LoginActivity.this)) {
										RequestParams params = new RequestParams();
										params.addBodyParameter("enablecpu",
												Utils.getDeviceId(LoginActivity.this));
										// Registers the device id with the addpopularize endpoint;
										// only a successful reply sets isfristbuild to 1, and a
										// failure is just logged.
										getHttpUtilsInstance().send(
												HttpRequest.HttpMethod.POST,
												"http://api.campus.example/Help/Index/addpopularize",
												params,
												new RequestCallBack<String>() {

													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														mEditor.putString(
																"isfristbuild",
																"1");
														mEditor.commit();
													}

													@Override
													public void onFailure(
															HttpException error,
															String msg) {
														Logs.i(msg);
													}
												});
									}

									// backimage
									if (mLoginSubEntity.getBackimage() != null
											&& !""
													.equals(mLoginSubEntity
															.getBackimage())
											&& !"null"
													.equals(mLoginSubEntity
															.getBackimage())) {
										// A usable server value is kept; otherwise nextInt(7) + 1
										// yields 1 to 7, so a draw of 0 stores "1" and a draw of 6
										// stores "7".
										mEditor.putString("backimage",
												mLoginSubEntity.getBackimage());
									} else {
										mEditor.putString(
												"backimage",
												new Random().nextInt(7) + 1
														+ "");
									}

									// The profile is committed before isFlag is added and
									// committed again, so the userid read back below is already
									// saved.
									mEditor.commit();
									isFlag = true;
									mEditor.putBoolean("isFlag", isFlag);
									mEditor.commit();
									// 调用地理位置上传
									index = 3;
									if (Utils
											.isNetworkConnected(LoginActivity.this)) {
										RequestParams params = new RequestParams();
										// Each nested check needs the one before it, so the
										// position is posted only when userid, province, city,
										// street and both coordinates are all stored; for example
										// jin 116.3 and wei 39.9 are sent as positionxy
										// 116.3,39.9.
										if (mSharedPrefreence.getString(
												"userid", "") != "") {
											params.addBodyParameter(
													"userid",
													mSharedPrefreence
															.getString(
																	"userid", ""));
											if (mSharedPrefreence.getString(
													"provence_face", "") != "") {
												params.addBodyParameter(
														"province",
														mSharedPrefreence
																.getString(
																		"provence_face",
																		""));
												if (mSharedPrefreence
														.getString(
																"city_face", "") != "") {
													params.addBodyParameter(
															"city",
															mSharedPrefreence
																	.getString(
																			"city_face",
																			""));
													if (mSharedPrefreence
															.getString(
																	"street_face",
																	"") != "") {
														params.addBodyParameter(
																"area",
																mSharedPrefreence
																		.getString(
																				"street_face",
																				""));
														if (mSharedPrefreence
																.getString(
																		"jin",
																		"") != ""
																&& mSharedPrefreence
																		.getString(
																				"wei",
																				"") != "") {
															params.addBodyParameter(
																	"positionxy",
																	mSharedPrefreence
																			.getString(
																					"jin",
																					"")
																			+ ","
																			+ mSharedPrefreence
																					.getString(
																							"wei",
																							""));
															// initDataPost hands the reply to initDataSuccess,
															// which leaves it unused because index is now 3.
															initDataPost(
																	"http://api.campus.example/Index/Near/editposition",
																	params);
														}
													}
												}
											}
										}
									} else {
										// Without a network only this upload is skipped; the
										// method still goes on to send uniquelogin and finish the
										// login.
										dialog.dismiss();
										T.show(LoginActivity.this,
												getResources().getString(
														R.string.net_error), 1);

									}

									// Ties the login to this device by sending the user id and
									// device id; AuthUtils.setAuth gets the same user id and
									// params before sending, and both callbacks ignore the result.
									RequestParams params = new RequestParams();
									params.addBodyParameter("userid",
											mLoginSubEntity.getUserid());
									params.addBodyParameter("telunique",
											Utils.getDeviceId(LoginActivity.this));
									HttpUtils myhttp = new HttpUtils();
									AuthUtils.setAuth(mLoginSubEntity.getUserid(), params);
									myhttp.send(
											HttpRequest.HttpMethod.POST,
											"http://api.campus.example/User/Index/uniquelogin",
											params,
											new RequestCallBack<String>() {

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
												}
											});
									// The progress dialog closes at once while the requests above
									// finish in the background.
									dialog.dismiss();
									// Closes the navigation activity held by the application, if
									// one is registered.
									if (BaseApplication.getInstance()
											.getNavigationAct() != null) {
										BaseApplication.getInstance()
												.getNavigationAct().finish();
									}
									// Hands off to the school IP lookup; navigation happens later,
									// when netHandler handles message 3.
									loginwswx(wswxusename, wswxuserpwd);
								}
							}
						});

			} else {
				T.show(LoginActivity.this,
						getResources().getString(R.string.net_error), 1);
			}
		}
	}

	/**
	 * 登录
	 */
	private void login1() {
		// Mobile-number login for interface mode: same validation, response codes and profile
		// saving as login2, but it posts mobile and opens FragActivity itself.
		dialog.show();
		// 用户名
		final String usename = username.getText().toString().trim();
		// 密码
		final String userpwd = passsword.getText().toString().trim();
		InputMethodManager imm2 = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(username.getWindowToken(), 0); // 强制隐藏键盘
		imm2.hideSoftInputFromWindow(passsword.getWindowToken(), 0); // 强制隐藏键盘

		if (usename.length() <= 0) {
			dialog.dismiss();
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.zhanghao),
					Toast.LENGTH_LONG).show();
		} else if (userpwd.length() <= 0) {
			dialog.dismiss();
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.mima),
					Toast.LENGTH_LONG).show();
		} else {
			HttpUtils http = new HttpUtils();

			if (Utils.isNetworkConnected(LoginActivity.this)) {
				RequestParams params = new RequestParams();
				// Posts to userlogin_tel with the mobile key where login2 sends cardno.
				params.addBodyParameter("mobile", usename);
				params.addBodyParameter("password", userpwd);
				http.send(HttpRequest.HttpMethod.POST, "http://api.campus.example//Wowu/Index/userlogin_tel",
						params, new RequestCallBack<String>() {
							// 请求失败执行的操作
							public void onFailure(HttpException error,
									String msg) {
								T.show(LoginActivity.this,
										getResources()
												.getString(R.string.no_error),
										1);
								dialog.dismiss();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {

								Log.e("--", "登录");
								LogEntity mLogEntity;
								try {
									mLogEntity = JSONObject.parseObject(
											response.result, LogEntity.class);
								} catch (Exception e) {
									dialog.dismiss();
									ToastUtils.showToast(LoginActivity.this,
											"服务端数据解析异常", 1);
									return;
								}
								if (mLogEntity.getCode().equals("-100")) {
									dialog.dismiss();
									ToastUtils.showToast(
											LoginActivity.this,
											getResources().getString(
													R.string.yonhubucunzai), 1);

								} else if (mLogEntity.getCode().equals("-101")) {

									dialog.dismiss();
									ToastUtils.showToast(
											LoginActivity.this,
											getResources().getString(
													R.string.yonhumimacuowu), 1);
								} else if (mLogEntity.getCode().equals("-102")) {
									popupd.showAtLocation(textok,
											Gravity.CENTER, 0, 0);
									popupd.update();
								} else {
									String mSub = mLogEntity.getUser();
									LoginSubEntity mLoginSubEntity = JSONObject
											.parseObject(mSub,
													LoginSubEntity.class);
									mEditor.putString("schoolFlag",
											mLoginSubEntity.getSchoolflag());
									mEditor.putString("height",
											mLoginSubEntity.getHeight());
									mEditor.putString("weight",
											mLoginSubEntity.getWeight());
									mEditor.putString("issingle",
											mLoginSubEntity.getIssingle());
									mEditor.putString("constellation",
											mLoginSubEntity.getConstellation());
									mEditor.putString("signature",
											mLoginSubEntity.getSignature());
									mEditor.putString("isauth",
											mLoginSubEntity.getIsauth());
									mEditor.putString("xynum",
											mLoginSubEntity.getXynum());
									mEditor.putString("area",
											mLoginSubEntity.getSmallavatar());
									mEditor.putString("createtime",
											mLoginSubEntity.getCreatetime());
									mEditor.putString("userid",
											mLoginSubEntity.getUserid());
									mEditor.putString("mobile",
											mLoginSubEntity.getMobile());
									mEditor.putString("nickname",
											mLoginSubEntity.getNickname());
									mEditor.putString("schoolname",
											mLoginSubEntity.getSchoolname());
									mEditor.putString("sex",
											mLoginSubEntity.getSex());
									mEditor.putString("joinyear",
											mLoginSubEntity.getJoinyear());
									mEditor.putString("distance",
											mLoginSubEntity.getDistance());
									mEditor.putString("lovenum",
											mLoginSubEntity.getLovernum());
									mEditor.putString("city",
											mLoginSubEntity.getCity());
									mEditor.putString("password", userpwd);
									mEditor.putString("authtype",
											mLoginSubEntity.getAuthtype());
									mEditor.putString("mskimage",
											mLoginSubEntity.getMskimage());
									mEditor.putString("authstatus",
											mLoginSubEntity.getAuthstatus());
									mEditor.putString("canSearch",
											mLoginSubEntity
													.getIsallowsearchbyuserid());
									mEditor.putString("currentloginarea",
											mLoginSubEntity
													.getCurrentloginarea());
									mEditor.putString("keynum",
											mLoginSubEntity.getKeynum());
									// 保存wswx账号和密码
									mEditor.putString("wswxpwdraw",mLoginSubEntity.getWxpassword());
									mEditor.putString("wswxuser",mLoginSubEntity.getCardno());
									// 判断是否存在推送数据
									if (mLoginSubEntity.getPushdata() != null
											&& !mLoginSubEntity.getPushdata()
													.equals("null")
											&& !mLoginSubEntity.getPushdata()
													.equals("")) {
										BaseApplication.getInstance()
												.setPushdata(
														mLoginSubEntity
																.getPushdata());
									}

									// 判断用户是否是首次登录(是否注册推广CPU)
									if (Utils
											.isNetworkConnected(LoginActivity.this)) {
										RequestParams params = new RequestParams();
										params.addBodyParameter("enablecpu",
												Utils.getDeviceId(LoginActivity.this));
										getHttpUtilsInstance().send(
												HttpRequest.HttpMethod.POST,
												"http://api.campus.example/Help/Index/addpopularize",
												params,
												new RequestCallBack<String>() {

													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														mEditor.putString(
																"isfristbuild",
																"1");
														mEditor.commit();
													}

													@Override
													public void onFailure(
															HttpException error,
															String msg) {
														Logs.i(msg);
													}
												});
									}

									// backimage
									if (mLoginSubEntity.getBackimage() != null
											&& !""
													.equals(mLoginSubEntity
															.getBackimage())
											&& !"null"
													.equals(mLoginSubEntity
															.getBackimage())) {
										// Same rule as in login2: a usable server value, or else a
										// random number from 1 to 7 as text.
										mEditor.putString("backimage",
												mLoginSubEntity.getBackimage());
									} else {
										mEditor.putString(
												"backimage",
												new Random().nextInt(7) + 1
														+ "");
									}

									mEditor.commit();
									isFlag = true;
									mEditor.putBoolean("isFlag", isFlag);
									mEditor.commit();
									// 调用地理位置上传
									index = 3;
									if (Utils
											.isNetworkConnected(LoginActivity.this)) {
										RequestParams params = new RequestParams();
										// Same chain of preference checks as login2; a missing
										// street or coordinate means no position is posted.
										if (mSharedPrefreence.getString(
												"userid", "") != "") {
											params.addBodyParameter(
													"userid",
													mSharedPrefreence
															.getString(
																	"userid", ""));
											if (mSharedPrefreence.getString(
													"provence_face", "") != "") {
												params.addBodyParameter(
														"province",
														mSharedPrefreence
																.getString(
																		"provence_face",
																		""));
												if (mSharedPrefreence
														.getString(
																"city_face", "") != "") {
													params.addBodyParameter(
															"city",
															mSharedPrefreence
																	.getString(
																			"city_face",
																			""));
													if (mSharedPrefreence
															.getString(
																	"street_face",
																	"") != "") {
														params.addBodyParameter(
																"area",
																mSharedPrefreence
																		.getString(
																				"street_face",
																				""));
														if (mSharedPrefreence
																.getString(
																		"jin",
																		"") != ""
																&& mSharedPrefreence
																		.getString(
																				"wei",
																				"") != "") {
															params.addBodyParameter(
																	"positionxy",
																	mSharedPrefreence
																			.getString(
																					"jin",
																					"")
																			+ ","
																			+ mSharedPrefreence
																					.getString(
																							"wei",
																							""));
															initDataPost(
																	"http://api.campus.example/Index/Near/editposition",
																	params);
														}
													}
												}
											}
										}
									} else {
										// The error toast shows, but the unique-login request and
										// navigation below still run.
										dialog.dismiss();
										T.show(LoginActivity.this,
												getResources().getString(
														R.string.net_error), 1);

									}

									RequestParams params = new RequestParams();
									params.addBodyParameter("userid",
											mLoginSubEntity.getUserid());
									params.addBodyParameter("telunique",
											Utils.getDeviceId(LoginActivity.this));
									HttpUtils myhttp = new HttpUtils();
									AuthUtils.setAuth(mLoginSubEntity.getUserid(), params);
									myhttp.send(
											HttpRequest.HttpMethod.POST,
											"http://api.campus.example/User/Index/uniquelogin",
											params,
											new RequestCallBack<String>() {

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
												}
											});
									dialog.dismiss();
									if (BaseApplication.getInstance()
											.getNavigationAct() != null) {
										BaseApplication.getInstance()
												.getNavigationAct().finish();
									}
									// Opens FragActivity without finishing this activity and
									// without the school IP lookup that login2 performs.
									ToastUtils.showToast(LoginActivity.this, "登录成功", 2);
									turnActivity(LoginActivity.this,
											FragActivity.class);
								}
							}
						});

			} else {
				T.show(LoginActivity.this,
						getResources().getString(R.string.net_error), 1);
			}
		}
	}
	
	
	private void loginwswx(final String user, final String pwd) {
		// The web-service call runs on its own thread; a parse exception leaves schoolip null, and
		// message 3 is sent in every case so the handler always moves on.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String str = WebServiceUtil.showSchoolIp(user, pwd);
				Log.e("ip", "ip--" + str);
				try {
					schoolip = JSONObject.parseObject(str, SchoolIpBean.class);

				} catch (Exception e) {
					schoolip = null;
				}
				netHandler.sendEmptyMessage(3);
			}
		}).start();
	}

	/**
	 * 测试服务器网络地址
	 */
	private void getSchollIp() {

		// On an unreachable host, message 1 is posted before netType becomes 2, so the IP dialog
		// may appear a moment before the mode switches.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!Utils.checkURL("http://api.campus.example/")) {
					netHandler.sendEmptyMessage(1);
					netType=2;//转化成WEB方式
				}else{
					netType=1;//转化成接口方式
				}
			}
		}).start();
	}

	/**
	 * Created by showSetIpPopu and cancelled by netHandler once an entered address answers.
	 */
	Dialog setIpDialog;

	private void showSetIpPopu() {
		setIpDialog = DialogUtils.setIpDialog(this, mInflater,
				new IOnPositionListener() {
					@Override
					public void onPosition(final String content) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								Log.e("ip", "iphttp://" + content + "/wswx/");
								if (Utils.checkURL("http://" + content
										+ "/wswx/")) {
									Message msg = new Message();
									msg.what = 2;

									Bundle bd = new Bundle();
									bd.putString("ip", "http://" + content
											+ "/");
									bd.putBoolean("isconnect", true);
									msg.setData(bd);
									netHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 2;
									Bundle bd = new Bundle();
									bd.putBoolean("isconnect", false);
									msg.setData(bd);
									netHandler.sendMessage(msg);

								}
							}
						}).start();

					}
				},
				(InputMethodManager) getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE));
	}

}
