// Stand-in for JsBridge: a web view (here over the X5 stand-in) joining the page's JavaScript and native
// handlers through a JavascriptInterface. Each loaded page gets window.WebViewJavascriptBridge with
// callHandler(name, data, callback) and registerHandler(name, fn); native callHandler runs the page's handler.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
	private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},hs={},n=0;"
			+ "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';"
			+ "if(cb){id='cb_'+(++n);cbs[id]=cb;}_bridgeNative.send(name,data==null?null:String(data),id);},"
			+ "registerHandler:function(name,fn){hs[name]=fn;},"
			+ "_fromNative:function(m){if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.data);return;}"
			+ "var h=hs[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)_bridgeNative.respond(m.callbackId,r==null?null:String(r));});}};"
			+ "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int callbackCount;

	public BridgeWebView(Context context) {
		this(context, null);
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getView().getSettings().setJavaScriptEnabled(true);
		getView().addJavascriptInterface(this, "_bridgeNative");
		getView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				view.evaluateJavascript(BRIDGE_JS, null);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				// Native callbacks still waiting for the old page are dropped here and never
				// called.
				callbacks.clear();
			}
		});
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	/**
	 * If the page has not yet run the bridge script, the message is lost and its callback never
	 * answered, unlike the library, which queues startup messages until the page finishes loading.
	 */
	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		String callbackId = "";
		if (callBack != null) {
			callbackId = "native_cb_" + (++callbackCount);
			callbacks.put(callbackId, callBack);
		}
		toPage(new String[] {"handlerName", handlerName, "data", data, "callbackId", callbackId});
	}

	/** Called by the page: runs the native handler; its answer goes back to the page's callback. */
	@JavascriptInterface
	public void send(final String handlerName, final String data, final String callbackId) {
		main.post(new Runnable() {
			@Override
			public void run() {
				BridgeHandler h = handlers.get(handlerName);
				// An unknown handler name gets no answer in this stub, unlike the library, which
				// falls back to a default handler.
				if (h == null) {
					return;
				}
				h.handler(data, new CallBackFunction() {
					@Override
					public void onCallBack(String answer) {
						if (callbackId != null && callbackId.length() > 0) {
							toPage(new String[] {"responseId", callbackId, "data", answer});
						}
					}
				});
			}
		});
	}

	/** Called by the page: the answer of its handler to a native callHandler. */
	@JavascriptInterface
	public void respond(final String callbackId, final String data) {
		main.post(new Runnable() {
			@Override
			public void run() {
				CallBackFunction f = callbacks.remove(callbackId);
				if (f != null) {
					f.onCallBack(data);
				}
			}
		});
	}

	private void toPage(String[] fields) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			m.put(fields[i], fields[i + 1]);
		}
		getView().evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._fromNative("
				+ new JSONObject(m) + ");", null);
	}
}
