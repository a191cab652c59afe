/*
 * Lets the user type a new nickname and, when the header's right text view is tapped, posts it
 * with the stored user id. initDataSuccess treats the response text as an integer and shows a
 * success toast only for 1. Baidu stats tracking follows the activity's resume and pause.
 */
package com.ixvatra.wswx.fragmentmys;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.ToastUtils;

/**
 * 修改昵称
 * 
 */
public class ChangnameActivity extends BaseActivity implements View.OnClickListener {

	private EditText edittext;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.changenickname, null);
	}


	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Non-numeric text, such as an empty or JSON body, makes parseInt throw
		// NumberFormatException.
		if (Integer.parseInt(jsonStr) == 1) {

			ToastUtils.showToast(this, "修改成功！", Toast.LENGTH_LONG);
		} else {
			ToastUtils.showToast(this, "修改失败，请重新再试！！", Toast.LENGTH_LONG);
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

		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderMiddleTextView.setText("学生证认证");
		baseHeaderRightTextView.setText("确定");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setOnClickListener(this);

		// onClick reads this field, so it must be bound here first.
		edittext = (EditText) findViewById(R.id.edittext);

	}

	@Override
	public void onClick(View v) {

		// Only surrounding whitespace is trimmed; blank input is still sent as an empty nickname.
		String edittextt = edittext.getText().toString().trim();

		RequestParams paramss = new RequestParams();
		// If no user id was saved, an empty string is posted.
		paramss.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		paramss.addBodyParameter("nickname", edittextt);
		initDataPost("http://api.campus-app.example/User/Me/upadteInfo", paramss);

	}
}
