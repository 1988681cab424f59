// Stand-in for Umeng social: its settings. No SSO handler waits for an activity result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig instance = new SocializeConfig();
	private String sinaCallbackUrl;
	private boolean showToast = true;

	public static SocializeConfig getSocializeConfig() { return instance; }
	public void closeToast() { showToast = false; }
	public void setSinaCallbackUrl(String url) { sinaCallbackUrl = url; }
	public UMSsoHandler getSsoHandler(int requestCode) { return null; }
}
