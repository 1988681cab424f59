/*
 * Forwards callbacks to the owning UPCardEngine: a() calls initAppStep(1); b() hands an
 * init-failed text to j.c, then posts a message with what=1 and a null obj on the engine's
 * handler.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

final class SdInitCallback implements com.unionpay.mobile.android.pboctransaction.b {

	@Override
	public void a() {
		engine.initAppStep(1);
	}

	@Override
	public void b() {
		com.unionpay.mobile.android.utils.j.c("UPCardEngine",

				"mSDInitCallback.initFailed!!!!");
		Message result = engine.handler.obtainMessage(1, null);
		engine.handler.sendMessage(result);
	}

	final UPCardEngine engine;

	SdInitCallback(UPCardEngine engine) {
		this.engine = engine;
	}
}
