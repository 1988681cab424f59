// Stand-in for Tencent X5 (TBS): the X5 web view (a FrameLayout, as X5's is) over the system
// android.webkit.WebView, to which it hands everything on.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
	private final android.webkit.WebView view;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new android.webkit.WebView(context);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(view.getSettings());
	}

	/** The system WebView underneath. */
	public android.webkit.WebView getView() { return view; }

	public WebSettings getSettings() { return settings; }
	public void loadUrl(String url) { view.loadUrl(url); }
	public void reload() { view.reload(); }
	public boolean canGoBack() { return view.canGoBack(); }
	public void goBack() { view.goBack(); }
	public String getUrl() { return view.getUrl(); }

	public void setWebChromeClient(final WebChromeClient client) {
		// Only progress and title reach the client here, unlike X5, which passes on its other
		// chrome callbacks too.
		view.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView v, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView v, String title) {
				client.onReceivedTitle(WebView.this, title);
			}
		});
	}
}
