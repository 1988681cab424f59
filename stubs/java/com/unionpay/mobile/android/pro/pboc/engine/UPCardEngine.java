// Stand-in for the UnionPay SDK's card engine. There is no SD-card secure element here, so its init fails
// through SdInitCallback, which tells the handler (message 1).
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Handler;

public class UPCardEngine {
	final Handler handler;
	private int appStep;

	public UPCardEngine(Handler handler) {
		this.handler = handler;
	}

	public void init() {
		new SdInitCallback(this).b();
	}

	void initAppStep(int step) {
		appStep = step;
	}
}
