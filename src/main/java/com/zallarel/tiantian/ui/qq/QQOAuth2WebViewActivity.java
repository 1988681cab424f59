/*
 * Shows the QQ OAuth authorize page in a WebView and returns the access token to the caller as
 * activity-result extras. The page is loaded from QQUtils.getAuthorizeUrl with cookies, history
 * and form data cleared first, so no earlier QQ session is reused. The WebViewClient checks every
 * page start for a URL carrying the token, parses its parameters through ThirdAuthUtils into the
 * result Intent with RESULT_OK and finishes. The back button, the back key with no history, a
 * timeout or a proxy-authentication error finish with RESULT_CANCELED instead.
 */
package com.zallarel.tiantian.ui.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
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
import com.zallarel.tiantian.ui.utils.ThirdAuthUtils;

public class QQOAuth2WebViewActivity extends Activity implements View.OnClickListener {
	private static final String ACCESS_TOKEN = "access_token=";
	/**
	 * Set once the token URL has been seen; from then on every page start is stopped, so no
	 * further navigation runs while the activity closes.
	 */
	private boolean mHasToken = false;
	private ProgressBar mProgressBar;
	private WebView mWebView;

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("OAuthWeb", "onPageStarted " + mHasToken);
			if (!mHasToken) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
				// Matches "access_token=" anywhere in the URL. The parameters are what follows its
				// '?'.
				if (url != null && url.contains(ACCESS_TOKEN)) {
					view.stopLoading();
					mHasToken = true;
					// Intercept the link the contains the access token
					String params = url.substring(url.indexOf("?") + 1);
					Intent intent = new Intent();
					intent.putExtras(ThirdAuthUtils.parseAuthorizeResult(params));
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				view.stopLoading();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only these two errors end the flow; any other load error leaves the page open, so
			// the user can retry or go back.
			if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION) {
				setResult(RESULT_CANCELED);
				mProgressBar.setVisibility(View.GONE);
				finish();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.e("OAuthWeb", "onReceivedSslError");
			// Cancelling the handler stops the load on any certificate error instead of
			// proceeding.
			handler.cancel();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			// Back steps through the WebView history first and cancels the authorization only when
			// there is no earlier page.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		}
	}

	/**
	 * @see {@link Activity#onCreate}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_curiousity);
		findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		((TextView) findViewById(R.id.action_bar_textview_title)).setText(
				getString(R.string.authorize) + getString(R.string.app_name));
		mProgressBar.setVisibility(View.GONE);
		// Cookies are removed so the login page never starts with a previous account's session.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		mWebView = (WebView) findViewById(R.id.curiousity_webview);
		mWebView.clearHistory();
		mWebView.clearFormData();

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// With no cache and no saved password or form data, credentials typed here are not kept by
		// the WebView.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setWebViewClient(mWebViewClient);

		mWebView.loadUrl(QQUtils.getAuthorizeUrl());
	}

	/**
	 * @see {@link Activity#onDestroy()}
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is always consumed and returns true; other keys get the default handling and its
		// result.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
}
