/*
 * Collects feedback text and posts it, together with the stored userid, straight through a new
 * HttpUtils instance rather than the base class request path. findViews turns the header's right
 * text into the submit button and the left button into a back button. On a successful reply the
 * screen toasts and finishes. A failed request does nothing, so the screen stays open with the
 * text kept.
 */
package com.ixvatra.wswx.fragmentmys;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;

/**
 * 意见反馈Activity
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText feededit;
	private String fennd;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.feedbackactivity, null);
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Shows whatever reply text arrives, unparsed.
		Toast.makeText(this, jsonStr, Toast.LENGTH_LONG).show();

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

		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		baseHeaderMiddleTextView.setText("意见反馈");
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setText("提交");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setOnClickListener(this);
		feededit = (EditText) findViewById(R.id.feed_edit);
		feededit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap clears the hint and left-aligns the text so typing starts at the
				// edge.
				feededit.setHint(null);
				feededit.setGravity(Gravity.LEFT);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_header_Right_textview:
			final HttpUtils http = new HttpUtils();
			final RequestParams params = new RequestParams();
			// The userid comes from shared preferences and is an empty string if none is stored.
			params.addBodyParameter("userid",
					mSharedPrefreence.getString("userid", ""));
			// Only an exactly empty field is rejected, so whitespace-only text is still sent; the
			// break leaves the switch before any request is built or sent.
			if (feededit.getText().toString().equals("")) {
				ToastUtils.showToast(this, "请留下您的宝贵意见", Toast.LENGTH_LONG);
				break;
			} else {
				params.addBodyParameter("backcontent", feededit.getText()
						.toString());
			}
			// AuthUtils.setAuth receives the userid and the params after both body parameters have
			// been added.
			AuthUtils.setAuth(
					mSharedPrefreence.getString("userid", ""),
					params);
			http.send(HttpRequest.HttpMethod.POST,
					"http://api.campus-app.example/User/Me/feedback",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.showToast(FeedBackActivity.this,
									"反馈成功", Toast.LENGTH_LONG);
							FeedBackActivity.this.finish();
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
			break;
		default:
			break;
		}
	}
}
