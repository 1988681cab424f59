// Stand-in for the WeChat SDK. It plays the WeChat client: a sign-in request is granted at once for the
// device's account (JVM system property tiantian.signin.account, default "tester"), and the answer, with a
// code made from the app id, that account and the request's state, is delivered to the app's
// <package>.wxapi.WXEntryActivity as WeChat does. Shares are taken and not answered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendAuth.Req) {
					Bundle b = new Bundle();
					b.putInt("_wxapi_command_type", 1);
					b.putInt("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
					b.putString("_wxapi_baseresp_transaction", req.transaction);
					String seed = appId + ":" + System.getProperty("tiantian.signin.account", "tester") + ":"
							+ ((SendAuth.Req) req).state;
					b.putString("_wxapi_sendauth_resp_token", UUID.nameUUIDFromBytes(seed.getBytes()).toString());
					b.putString("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
					context.startActivity(new Intent().setClassName(context.getPackageName(),
							context.getPackageName() + ".wxapi.WXEntryActivity").putExtras(b)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle b = intent == null ? null : intent.getExtras();
				if (b == null || b.getInt("_wxapi_command_type") != 1) {
					return false;
				}
				handler.onResp(new SendAuth.Resp(b));
				return true;
			}
		};
	}
}
