// Stand-in for JsBridge: the answer to a handler call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
