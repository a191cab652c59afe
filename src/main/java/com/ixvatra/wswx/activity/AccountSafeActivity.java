/*
 * Shows the user's account and security details, checks the old password before a password change,
 * and logs the user out. Every request goes through initDataPost and every reply arrives in
 * initDataSuccess, so the isExe field, set just before each post, tells that method how to read
 * the body: 1 means an account record to display, 2 means an integer result of the password check.
 * Tapping the modify-password row builds a popup with a password field; a confirmed check with
 * code 100 closes it and opens NewPassWordSubActivity. Logout clears preferences except the guide
 * flags, finishes all tracked activities, wipes local tables and stops push.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.AccountSafeEntity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.Set;

/**
 * 账号与安全Activity
 */
public class AccountSafeActivity extends BaseActivity {
	/**
	 * Also the anchor view the password popup is shown against.
	 */
	private TextView currentAccountTv;

	private ImageView accountUpdateImageView;
	private TextView currentId, lastLoginAddRess, lastLoginTime;
	private RelativeLayout rlCurrentAccount, rl_modifypassword;
	private TextView updatePass;

	/**
	 * Shown while the password popup is open and hidden on every way it closes: cancel, success or
	 * dismissal.
	 */
	private LinearLayout registerLinearLayout;
	private ImageView account_imagefinsh;

	private AccountSafeEntity mAccoutEntity;

	Button updateCommit, updateCancel;
	EditText updateEditText;
	Dialog mDialog;
	private PopupWindow newPsdWord;
	private Button stop;// 退出登录
	// 标识调用接口判断获取到结果的参数
	private int isExe = 0;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_accountsafe, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so statistics see each visible period of this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Any isExe value other than 1 or 2 leaves the reply unused.
		if (isExe == 1) {
			try {
				// A malformed body throws into the catch below, leaving the screen as it was.
				mAccoutEntity = JSONObject.parseObject(jsonStr,
						AccountSafeEntity.class);
				// 判断是否绑定手机号码
				if (mAccoutEntity.getMobile() == null
						|| "".equals((mAccoutEntity.getMobile()))) {
					// Without a bound mobile number both the account row and the change-password
					// row are hidden; with one, both are shown again.
					rl_modifypassword.setVisibility(View.GONE);
					rlCurrentAccount.setVisibility(View.GONE);
				} else {
					currentAccountTv.setText("当前账号："
							+ mAccoutEntity.getMobile());
					rlCurrentAccount.setVisibility(View.VISIBLE);
					rl_modifypassword.setVisibility(View.VISIBLE);
				}
				// 没有使用接口查询---
				currentId.setText(mSharedPrefreence.getString("xynum", ""));

				// Login area and time come straight from the parsed entity, unlike the id, which
				// is read from preferences.
				lastLoginAddRess.setText(mAccoutEntity.getLastloginarea());
				lastLoginTime.setText(mAccoutEntity.getLastlogintime());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (isExe == 2) {// 密码验证成功，跳入修改密码页面
			int code;
			try {
				// A body such as "ok" throws NumberFormatException and ends the handling here with
				// no toast.
				code = Integer.parseInt(jsonStr);
			} catch (NumberFormatException e) {
				return;
			}
			// Codes other than -101, -100 and 100 show nothing and leave the popup open.
			if (code == -101) {
				ToastUtils.showToast(AccountSafeActivity.this, "验证失败", 1);
			} else if (code == -100) {
				ToastUtils.showToast(AccountSafeActivity.this, "用户不存在", 1);
			} else if (code == 100) {
				ToastUtils.showToast(AccountSafeActivity.this, "验证成功", 1);
				// 接收到100证明前面的密码验证已通过

				registerLinearLayout.setVisibility(View.GONE);
				// newPsdWord exists here because the click that set isExe to 2 was inside the
				// popup that created it.
				newPsdWord.dismiss();
				turnActivity(this, NewPassWordSubActivity.class);

			}
		}
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	@Override
	protected void findViews() {
		super.findViews();

		hiddenHeaderView();

		currentAccountTv = (TextView) findViewById(R.id.tv_current_account);
		currentId = (TextView) findViewById(R.id.tv_account_id);
		lastLoginAddRess = (TextView) findViewById(R.id.tv_account_lasttime_location);
		lastLoginTime = (TextView) findViewById(R.id.tv_account_lasttime_login);
		rl_modifypassword = (RelativeLayout) findViewById(R.id.rl_modifypassword);
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		rlCurrentAccount = (RelativeLayout) findViewById(R.id.rl_current_account);
		// Set before the post so the account reply is parsed as an AccountSafeEntity.
		isExe = 1;
		RequestParams params = new RequestParams();

		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		initDataPost("http://api.example/User/Me/accountsafe", params);

		account_imagefinsh = (ImageView) findViewById(R.id.account_imagefinsh);
		// The cached mobile number hides the rows at once, before the server answers;
		// initDataSuccess may show them again.
		String mMobile = mSharedPrefreence.getString("mobile", "");
		// 判断是否绑定手机号码
		if ("".equals(mMobile) || mMobile == null) {
			rl_modifypassword.setVisibility(View.GONE);
			rlCurrentAccount.setVisibility(View.GONE);
		}
		account_imagefinsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountSafeActivity.this.finish();
			}
		});

		// 退出登录
		stop = (Button) findViewById(R.id.stop);
		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				/********** 加入保存引导页的加载--获取再次获取的值*********/
				boolean	mIsNearFrist = mSharedPrefreence.getBoolean("isNearFrist", false);// 保存附近是否显示引导页
				// The guide flags are read before the clear so they survive logout; missing keys
				// default to false for the first two and true for the rest.
				boolean	mIsMyFrist = mSharedPrefreence.getBoolean("ismyFrist", false);// 保存我是否显示引导页
				boolean	mIsAddfriend = mSharedPrefreence.getBoolean("isaddfriend", true);
				boolean	mIsFindFrist = mSharedPrefreence.getBoolean("isfindfrist", true);
				boolean	mIsHelpFrist = mSharedPrefreence.getBoolean("isHelpFrist", true);

				// The clear is committed on its own before the saved flags are put back and
				// committed again.
				mEditor.clear().commit();// 清除数据
				
				/*****保存值*******/
				mEditor.putBoolean("isNearFrist", mIsNearFrist) ;
				mEditor.putBoolean("ismyFrist", mIsMyFrist) ;
				mEditor.putBoolean("isaddfriend", mIsAddfriend) ;
				mEditor.putBoolean("isfindfrist", mIsFindFrist) ;
				mEditor.putBoolean("isHelpFrist", mIsHelpFrist) ;
				mEditor.commit() ;

				BaseApplication.getInstance().isBackToNav = 1;// 使值重新初始化
				// NavigationActivity is started before the loop below finishes the tracked
				// activities.
				Intent intent = new Intent(AccountSafeActivity.this,
						NavigationActivity.class);
				startActivity(intent);

				// 关闭finsh所有已打开的activity
				ArrayList<Activity> list = BaseApplication.getInstance()
						.getAllActivity();
				if (null != list) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).finish();
					}
				}
				// The emptied list is handed back through setAllActivity so the activity registry
				// starts empty.
				list.clear();// 清空List

				new BaseApplication();
				BaseApplication.getInstance().setAllActivity(list);

				// ------------解绑极光的别名---------
				EMChatManager.getInstance().logout();// 此方法为同步方法
				// Local tables are deleted so the next account starts with no leftover records.
				DbUtils db = DBUtils.getDB(AccountSafeActivity.this);
				DBUtils.delAllPomelo(db);
				DBUtils.delAllCount(db);
				DBUtils.delFriendList(db);
				// The push alias is replaced with a fixed value, with tags passed as null,
				// unlinking this device from the old account's alias; the result callback ignores
				// the outcome.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						"9999999999", null, new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {

							}
						});
				JPushInterface.stopPush(AccountSafeActivity.this);

				finish();
			}
		});

	}

	protected void setListener() {
		super.setListener();
		rl_modifypassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A new view and popup are built on every tap, replacing the previous newPsdWord.
				final View mViewType = getLayoutInflater().inflate(
						R.layout.newpwddialog, null);

				TextView title = (TextView) mViewType
						.findViewById(R.id.title_text);
				title.setText("密码验证");
				// The button with id negativeButton confirms and the one with id positiveButton
				// cancels.
				Button mTypeSuccesnnBtn = (Button) mViewType
						.findViewById(R.id.negativeButton);
				Button mTypeFailBtn = (Button) mViewType
						.findViewById(R.id.positiveButton);

				// 修改内容
				final EditText et = (EditText) mViewType
						.findViewById(R.id.updateEditText);
				TextView title_icon_tv = (TextView) mViewType
						.findViewById(R.id.title_icon_tv);
				TextView title_ic = (TextView) mViewType
						.findViewById(R.id.title_ic);
				title_icon_tv.setVisibility(View.GONE);
				title_ic.setVisibility(View.GONE);

				et.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				et.setHint("请输入原密码");
				mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// //输入框的值验证
						if (et.getText().toString().length() > 0) {
							// Set before the post so the reply is read as the password check
							// result.
							isExe = 2;
							RequestParams params = new RequestParams();
							params.addBodyParameter("userid", mSharedPrefreence
									.getString("userid", ""));
							params.addBodyParameter("password", et.getText()
									.toString());

							initDataPost("http://api.example/User/Me/pwdisture", params);
						} else {
							// Empty input posts nothing and only shows a toast.
							ToastUtils.showToast(AccountSafeActivity.this,
									"密码不能为空", 1);
						}

					}
				});
				mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						newPsdWord.dismiss();
						registerLinearLayout.setVisibility(View.GONE);
					}

				});

				newPsdWord = new PopupWindow(mViewType,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				newPsdWord.setTouchable(true);
				newPsdWord.setFocusable(true);
				newPsdWord.setContentView(mViewType);
				newPsdWord.setOutsideTouchable(true);
				// A background drawable is needed for outside touches and the back key to dismiss
				// the popup, which then fires the dismiss listener below.
				newPsdWord.setBackgroundDrawable(new BitmapDrawable());

				newPsdWord
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								registerLinearLayout.setVisibility(View.GONE);
							}
						});
				newPsdWord.update();
				// Placed at the top of the window, 150 dp converted to pixels down, using
				// currentAccountTv to reach the window.
				newPsdWord.showAtLocation(currentAccountTv, Gravity.TOP, 0, Utils
						.dip2px(AccountSafeActivity.this, 150));

				registerLinearLayout.setVisibility(View.VISIBLE);

				// Waits 500 ms so the popup is on screen with focus before the keyboard is
				// requested for the password field.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Utils.showInputMethod(AccountSafeActivity.this, et);
					}
				}).start();


				registerLinearLayout.setVisibility(View.VISIBLE);
			}
		});

	}

}
