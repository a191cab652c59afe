/*
 * Shows an empty-state screen whose variant is picked by the "noDataType" intent extra, for types
 * "1" to "4". findViews reads that extra, sets the header and body views for the variant and wires
 * the buttons. For types "2" and "4" the confirm button posts the stored user id through
 * initDataPost, and initDataSuccess reads the reply to update the screen or leave it. On success
 * it also sends a CHANGE_POMELO_NUM local broadcast with a change of -1. The noDataType field is
 * shared by findViews, the button handler and initDataSuccess, so it must be set before any of
 * them branch.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

public class NoDataActivity extends BaseActivity {

	private TextView noInfoText;

	private Button noInfoButton;

	private LinearLayout tiplayout;

	private ImageView find_pomelo_return;

	private RelativeLayout maxLayout;

	/**
	 * Starts as "" but is replaced in findViews by the intent extra; each later branch compares
	 * against it.
	 */
	private String noDataType = "";

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_no_data, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// The server reply is read as a bare integer, and a non-numeric body is ignored;
		// only 5 (exchanged) and -2 (not enough pomelos) are handled,
		// other codes leave the screen unchanged.
		int result;
		try {
			result = Integer.parseInt(jsonStr.trim());
		} catch (NumberFormatException e) {
			return;
		}
		// For type "2", success records two "Yes" flags in shared preferences, opens
		// FindHerActivity and broadcasts the -1 change before closing this screen.
		if (noDataType.equals("2")) {
			if (result == 5) {
				ToastUtils.showToast(this, "兑换成功", Toast.LENGTH_LONG);
				// Each flag gets its own editor and commit(), so each write is saved synchronously
				// before the next step runs.
				mSharedPrefreence.edit().putString("isfindHerHasChance", "Yes").commit();
				mSharedPrefreence.edit().putString("countget", "Yes").commit();
				turnActivity(this, FindHerActivity.class);
				Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
				intent.putExtra("changeNum", -1);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				finish();
			} else if (result == -2) {
				ToastUtils.showToast(this, "柚子数量不足", Toast.LENGTH_LONG);
				noInfoText.setText("没有更多的柚子啦，明天来接受我们的救济吧。");
			}
		} else if (noDataType.equals("4")) {
			if (result == 5) {
				// finish() only schedules the close, so the toast and broadcast below still run.
				finish();
				ToastUtils.showToast(this, "兑换成功", Toast.LENGTH_LONG);
				Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
				intent.putExtra("changeNum", -1);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			} else if (result == -2) {
				ToastUtils.showToast(this, "没有更多的柚子啦，明天来接受我们的救济吧。", Toast.LENGTH_LONG);
				noInfoButton.setVisibility(View.GONE);
				tiplayout.setVisibility(View.GONE);
				maxLayout.setBackgroundResource(R.drawable.miyoucountfinish);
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
		// Must run before the variant checks below and before any click, because they all compare
		// this field.
		noDataType = getIntent().getStringExtra("noDataType");
		baseHeaderMiddleTextView.setText("其他");
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// findHerContext is a reference held by the application object; going back also
				// closes that activity and then clears the reference, so it is not kept or
				// finished again.
				if (BaseApplication.getInstance().findHerContext != null) {
					Activity activity = (Activity) BaseApplication
							.getInstance().findHerContext;
					activity.finish();
				}
				BaseApplication.getInstance().findHerContext = null;
				finish();
			}
		});
		baseRightBtn.setImageResource(R.drawable.rightmore);
		noInfoText = (TextView) findViewById(R.id.text_noinfo);
		noInfoButton = (Button) findViewById(R.id.srue_noInfo);
		tiplayout = (LinearLayout) findViewById(R.id.tiplayout);
		maxLayout = (RelativeLayout) findViewById(R.id.maxLayout);
		find_pomelo_return = (ImageView) findViewById(R.id.find_pomelo_return);
		// The empty-state variant to show is chosen by the caller
		if (noDataType.equals("1")) {
			noInfoText.setText("暂时没有发现人形生物，休息会儿再试吧。");
			baseRightBtn.setVisibility(View.VISIBLE);
		} else if (noDataType.equals("2")) {
			noInfoText.setText(Html
					.fromHtml("哎呀，今日匹配次数用完了<br>您可以使用5瓣柚子兑换5次匹配机会<br>请确认是否兑换？"));
			baseRightBtn.setVisibility(View.VISIBLE);
			noInfoButton.setVisibility(View.VISIBLE);
		} else if (noDataType.equals("3")) {
			// Types "1" and "3" show the same text and differ only in whether the right header
			// button is visible.
			noInfoText.setText("暂时没有发现人形生物，休息会儿再试吧。");
			baseRightBtn.setVisibility(View.GONE);
		} else if (noDataType.equals("4")) {
			// Type "4" hides the shared header, so the find_pomelo_return image becomes the way
			// back.
			hiddenHeaderView();
			baseRightBtn.setVisibility(View.GONE);
			noInfoText.setText("哎呀，次数用完啦，赶快用柚子兑换吧。");
			noInfoButton.setVisibility(View.VISIBLE);
			tiplayout.setVisibility(View.GONE);
			maxLayout.setBackgroundResource(R.drawable.miyounotcount);
			find_pomelo_return.setVisibility(View.VISIBLE);
			findViewById(R.id.find_pomelo_return).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		// Registered for every type, but the user can only reach it where a variant above made the
		// button visible.
		baseRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoDataActivity.this,
						FindHerFavActivity.class);
				startActivity(intent);
			}
		});
		// The action follows the same type: "2" and "4" call different server endpoints, and any
		// other type just closes.
		noInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noDataType.equals("2")) {
					getFindChangeCount();
				} else if (noDataType.equals("4")) {
					getMyChangeCount();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Requests the type "4" exchange; the reply arrives in initDataSuccess. Without a connection
	 * it only shows the network-error message. The user id falls back to "" when none is stored.
	 */
	private void getMyChangeCount() {
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			String userId = mSharedPrefreence.getString("userid", "");
			params.addBodyParameter("userid", userId);
			String changemycountUrl = "http://app.example/User/Find/changemycount";
			initDataPost(changemycountUrl, params);
		} else {
			T.show(this, this.getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Works like getMyChangeCount, but for the type "2" exchange, whose reply initDataSuccess
	 * handles in its "2" branch.
	 */
	private void getFindChangeCount() {
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			String userId = mSharedPrefreence.getString("userid", "");
			params.addBodyParameter("userid", userId);
			String changefindcountUrl = "http://app.example/User/Find/changefindcount";
			initDataPost(changefindcountUrl, params);
		} else {
			T.show(this, this.getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG);
		}
	}
}
