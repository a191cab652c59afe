package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;

/**
 * 网页：url 为完整链接；idx 为链接（服务协议 agreement=1）或封面期号、活动编号（isactive）
 */
public class ShowWebActivity extends BaseActivity {
	private static final String COVER_URL = "http://www.schoolmate.example/share/Index/Index/covershow?idx=";
	private static final String ACTIVE_URL = "http://www.schoolmate.example/share/Index/Index/activeshow?idx=";
	private WebView mWebView;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_show_web, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if ("1".equals(intent.getStringExtra("agreement"))) {
			title = "服务协议";
		}
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText(title == null ? "" : title);
		mWebView = (WebView) findViewById(R.id.show_web_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = intent.getStringExtra("url");
		if (url == null) {
			String idx = intent.getStringExtra("idx");
			if (idx == null) {
				idx = "";
			}
			if (idx.startsWith("http")) {
				url = idx;
			} else if (intent.getBooleanExtra("isactive", false)) {
				url = ACTIVE_URL + idx;
			} else {
				url = COVER_URL + idx;
			}
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected void setListener() {
		super.setListener();
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initDataSuccess(String result) {
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String msg) {
	}
}
