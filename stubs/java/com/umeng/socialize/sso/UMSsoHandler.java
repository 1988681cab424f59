// Stand-in for Umeng social: an SSO handler; the stand-in signs in without another app, so results carry nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
