/*
 * Runs the phone-verification step of registration: it takes the SignEntity handed over by the
 * previous screen, shows its mobile number, and immediately posts a send-code request while a
 * 60-second countdown locks the resend button. Six single-character boxes share one TextWatcher
 * that moves focus forward on input and backward on deletion. The header "next" text joins the
 * boxes into one code and posts it for checking, moving on to RegisterDActivity only when the
 * server answers 1. The back button returns to RegisterBActivity with the same SignEntity, so
 * earlier input is kept.
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.SignEntity;
import com.ixvatra.wswx.utils.ToastUtils;

public class RegisterCActivity extends BaseActivity {

	/**
	 * Registration data carried between the register screens; it must arrive in the intent or
	 * every later getMobile call throws.
	 */
	SignEntity mSignEntity = null;
	private EditText edittexta;
	private EditText edittextb;
	private EditText edittextc;
	private EditText edittextd;
	private EditText edittexte;
	private EditText edittextf;
	private TextView textview;
	private TextView textviewcc;
	private ImageView image;
	private TimeCount time;
	Button btn;
	/**
	 * Stays 0 for the automatic send in findViews and becomes 1 once the resend button is pressed;
	 * it is never reset.
	 */
	int idex;
	String name, password, timer, school;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_registerc, null);
	}

	@Override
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
	protected void initDataSuccess(String jsonStr) {
		// Only resends produce a toast, because idex is still 0 when the first request completes.
		// The body must be a plain integer string, since it is parsed without trimming; 1 means
		// the SMS was sent.
		if (idex == 1) {
			if (Integer.parseInt(jsonStr) == 1) {
				Toast.makeText(RegisterCActivity.this,
						getResources().getString(R.string.codesend), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(RegisterCActivity.this,
						getResources().getString(R.string.codefilesd), Toast.LENGTH_LONG)
						.show();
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
		baseRightBtn.setVisibility(View.GONE);
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn
				.setBackgroundResource(R.drawable.selector_return);
		baseHeaderMiddleTextView.setText("验证手机");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("下一步");
		textview = (TextView) findViewById(R.id.textviewc);
		textviewcc=(TextView)findViewById(R.id.textviewcc);
		edittexta = (EditText) findViewById(R.id.edittext_a);
		edittexta.addTextChangedListener(tw);
		edittexta.setSelectAllOnFocus(true);
		edittexta.requestFocus();
		// Opens the keyboard on the first box as soon as the screen builds, so the user can start
		// typing the code at once.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edittexta, InputMethodManager.SHOW_FORCED);
		
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
		InputMethodManager.HIDE_IMPLICIT_ONLY);
		edittexta.setFocusable(true);
		// 60000 ms in total with 1000 ms ticks; for example, 45300 ms left shows as 45 in the
		// button label.
		time = new TimeCount(60000, 1000);
		edittextb = (EditText) findViewById(R.id.edittext_b);
		edittextb.addTextChangedListener(tw);
		edittextb.setSelectAllOnFocus(true);
		edittextc = (EditText) findViewById(R.id.edittext_c);
		edittextc.addTextChangedListener(tw);
		edittextc.setSelectAllOnFocus(true);
		edittextd = (EditText) findViewById(R.id.edittext_d);
		edittextd.addTextChangedListener(tw);
		edittextd.setSelectAllOnFocus(true);
		edittexte = (EditText) findViewById(R.id.edittext_e);
		edittexte.addTextChangedListener(tw);
		edittexte.setSelectAllOnFocus(true);
		edittextf = (EditText) findViewById(R.id.edittext_f);
		edittextf.addTextChangedListener(tw);
		edittextf.setSelectAllOnFocus(true);
		btn = (Button) findViewById(R.id.button1);
		// The extra is keyed by this class's name, so the caller must store it under that exact
		// key.
		mSignEntity = (SignEntity) getIntent().getSerializableExtra(
				RegisterCActivity.class.getName());
		textview.setText(mSignEntity.getMobile());
		// Starts the countdown and sends the first code together, so the resend button is locked
		// from the moment the request goes out.
		time.start();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("m", mSignEntity.getMobile());
		initDataPost("http://app.example/User/Index/sendcode", params);
		textviewcc.setVisibility(View.VISIBLE);
		textviewcc.setText("短信验证码已发送到您的手机"+mSignEntity.getMobile()+"请注意查收");
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Setting idex before the request ensures that this and every later send result is
				// shown as a toast.
				idex = 1;
				time.start();
				RequestParams params = new RequestParams();
				params.addBodyParameter("type", "1");
				params.addBodyParameter("m", mSignEntity.getMobile());
				initDataPost("http://app.example/User/Index/sendcode", params);
				textviewcc.setVisibility(View.VISIBLE);
				textviewcc.setText("短信验证码已发送到您的手机"+mSignEntity.getMobile()+"请注意查收");
			}
		});
		baseHeaderRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String edita = edittexta.getText().toString().trim();
				String editb = edittextb.getText().toString().trim();
				String editc = edittextc.getText().toString().trim();
				String editd = edittextd.getText().toString().trim();
				String edite = edittexte.getText().toString().trim();
				String editf = edittextf.getText().toString().trim();
				// The code is the boxes in left-to-right order; any empty box simply adds nothing,
				// so "12" + "" + "4" gives "124".
				String code = edita + editb + editc + editd + edite + editf;

				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) RegisterCActivity.this
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						edittexta.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(
						edittextb.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(
						edittextc.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(
						edittextd.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(
						edittexte.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(
						edittextf.getWindowToken(), 0);
				// Any non-empty code is sent; the length is not checked here, so the server's
				// answer decides whether a short code is accepted.
				if (!"".equals(code) && code.length() > 0) {

					// 验证验证码有效性
					RequestParams params = new RequestParams();
					params.addBodyParameter("type", "1");
					params.addBodyParameter("m", mSignEntity.getMobile());
					params.addBodyParameter("code", code);
					// Sent through the shared HTTP client with its own callback rather than
					// initDataPost, so the answer does not pass through initDataSuccess.
					getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://app.example//User/Index/identifycode", params, new RequestCallBack<String>(){

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonStr = responseInfo.result;
							
							jsonStr = jsonStr.trim();
							// 1 forwards the entity to RegisterDActivity, -1 shows the codenotset
							// message, and any other integer shows codeerror.
							if (Integer.parseInt(jsonStr) == 1) {
								Intent mIntent = new Intent(RegisterCActivity.this,
										RegisterDActivity.class);
								mIntent.putExtra(
										RegisterDActivity.class.getName(),
										mSignEntity);
								startActivity(mIntent);
								// Finishing removes this screen from the back stack, so Back from
								// the next step does not return here.
								finish();
							} else if (Integer.parseInt(jsonStr) == -1) {
								Toast.makeText(
										RegisterCActivity.this,
										getResources().getString(R.string.codenotset),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										RegisterCActivity.this,
										getResources().getString(R.string.codeerror),
										Toast.LENGTH_LONG).show();
							}
						}

						// A network failure shows nothing and leaves the entered code in place for
						// another try.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});

				} else {
					ToastUtils.showToast(
							RegisterCActivity.this,
							getResources().getString(R.string.codenull),
							Toast.LENGTH_LONG);
				}
			}

		});

		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						baseLeftBtn.getWindowToken(), 0);

				Intent intent = new Intent(RegisterCActivity.this,
						RegisterBActivity.class);
				// The entity goes back under RegisterBActivity's key so the previous screen can
				// restore what was entered.
				intent.putExtra(RegisterBActivity.class.getName(), mSignEntity);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Drives the resend button: every tick keeps it unclickable and shows the remaining seconds,
	 * and finishing re-enables it with the plain label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 參數依次為總時長,和計時的時間間隔
		}

		@Override
		public void onFinish() {// 計時完畢時觸發
			btn.setText("重新获取验证码");
			btn.setBackgroundResource(R.drawable.miyoutextbtn);
			btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 計時過程顯示
			btn.setClickable(false);
			btn.setWidth(250);
			btn.setBackgroundResource(R.drawable.bleakbutt);
			btn.setText("重新获取验证码(" + millisUntilFinished / 1000 + ")秒");
		}
	}

	/**
	 * Shared by all six boxes, so the box being edited is identified by which one has focus, not
	 * by the Editable passed in.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly one character means a box was just filled, so focus moves to the next box;
			// typing "7" into box c moves focus to d. The last box only loses focus. Text longer
			// than one character matches neither branch and leaves focus where it is.
			if (s.toString().length() == 1) {
				if (edittexta.isFocused()) {
					edittexta.clearFocus();
					edittextb.requestFocus();
				} else if (edittextb.isFocused()) {
					edittextb.clearFocus();
					edittextc.requestFocus();
				} else if (edittextc.isFocused()) {
					edittextc.clearFocus();
					edittextd.requestFocus();
				} else if (edittextd.isFocused()) {
					edittextd.clearFocus();
					edittexte.requestFocus();
				} else if (edittexte.isFocused()) {
					edittexte.clearFocus();
					edittextf.requestFocus();
				} else if (edittextf.isFocused()) {
					edittextf.clearFocus();
				}
			} else if (s.toString().length() < 1) {
				if (edittextb.isFocused()) {
					edittextb.clearFocus();
					edittexta.requestFocus();
				} else if (edittextc.isFocused()) {
					edittextc.clearFocus();
					edittextb.requestFocus();
				} else if (edittextd.isFocused()) {
					edittextd.clearFocus();
					edittextc.requestFocus();
				} else if (edittexte.isFocused()) {
					edittexte.clearFocus();
					edittextd.requestFocus();
				} else if (edittextf.isFocused()) {
					edittextf.clearFocus();
					edittexte.requestFocus();
				}
			}
		}
	};
}
