package com.prilalio.posonline.baidu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName WebViewAdActivity
 * @Description 主页广告页（extras：title、url）
 */
public class WebViewAdActivity extends MGBaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewad_activity);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");

		((TextView) findViewById(R.id.ab_title)).setText(title);
		mWebView = (WebView) findViewById(R.id.wv_ad);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			Toast.makeText(this, R.string.webviewad_ljyw, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
