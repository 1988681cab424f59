/*
 * Shows a web page whose URL comes from the starting intent's "curiousity_url" extra. Cookies,
 * history and form data are wiped and caching is turned off before the load, so each visit starts
 * without earlier session data. The two web clients drive one progress bar: it is shown when a
 * page starts, fed the load percentage, and hidden when the page finishes or on two error codes.
 * The action-bar back button and the hardware back key both step back through page history first,
 * and only leave the screen when there is no history.
 */
package com.zallarel.tiantian.ui.event;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;

public class CuriosityWebViewActivity extends AbsBaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Only the back button is handled; on the first page, with no history, the activity
		// finishes.
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		}
	}

	private WebView mWebView;

	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, and Android throws if this
		// order is reversed.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_curiousity);
		
		findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		((TextView) findViewById(R.id.action_bar_textview_title)).setText(R.string.curiosity_detail);
		mWebView = (WebView) findViewById(R.id.curiousity_webview);
		
		setProgressBarIndeterminateVisibility(false);

		CookieSyncManager.createInstance(this);
		// CookieManager is a process-wide singleton, so this clears cookies for every WebView in
		// the app, not only this one.
		CookieManager.getInstance().removeAllCookie();
		mWebView.clearHistory();
		mWebView.clearFormData();
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl(getIntent().getStringExtra("curiousity_url"));
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only codes -5 and -8 hide the bar here; for other codes it stays visible until
			// onPageFinished runs.
			switch (errorCode) {
			case -5:
			case -8:
				mProgressBar.setVisibility(View.GONE);
				break;
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load, so a page with a certificate problem is not shown.
			handler.cancel();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open while web history remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
