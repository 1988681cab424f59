// Stand-in for Tencent X5 (TBS): the chrome client; the X5 WebView hands the system WebView's calls on to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {
	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}
}
