// Stand-in for Umeng social. There is no Weibo here: an OAuth verify is granted at once for the device's
// account (JVM system property tiantian.signin.account, default "tester") with a uid and key made from the
// service name and that account, valid for 30 days; OauthHelper then reports the platform authenticated.
// A share keeps its content; with no client to take it, posting answers failure (code 40000).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;

import java.util.UUID;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(final String descriptor) {
		return new UMSocialService() {
			private String content;
			private String appWebSite;
			private UMImage image;

			@Override
			public void setShareContent(String content) {
				this.content = content;
			}

			@Override
			public void setAppWebSite(String url) {
				appWebSite = url;
			}

			@Override
			public void setShareMedia(UMImage image) {
				this.image = image;
			}

			@Override
			public void postShare(Context context, final SHARE_MEDIA platform,
					final SocializeListeners.SnsPostListener listener) {
				if (listener == null) {
					return;
				}
				listener.onStart();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(platform, 40000);
					}
				});
			}

			@Override
			public SocializeConfig getConfig() {
				return SocializeConfig.getSocializeConfig();
			}

			@Override
			public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
					final SocializeListeners.UMAuthListener listener) {
				String seed = descriptor + ":" + platform + ":" + System.getProperty("tiantian.signin.account", "tester");
				final Bundle value = new Bundle();
				value.putString("uid", String.valueOf(Math.abs((long) seed.hashCode())));
				value.putString("access_key", UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""));
				value.putString("expires_in", String.valueOf(30 * 24 * 3600));
				listener.onStart(platform);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						OauthHelper.setAuthenticated(context, platform);
						listener.onComplete(value, platform);
					}
				});
			}
		};
	}
}
