/*
 * Sends status posts to the Weibo statuses endpoints as asynchronous form POSTs. Both public calls
 * build the shared form fields through buildUpdateParams: the app key as source, the access token,
 * the status text, and lat and long when given. Each call then adds its own fields and hands the
 * form to requestAsync. requestAsync reports the response body or the error to the given
 * RequestListener. No call waits for the reply, and nothing is reported when the listener is null.
 */
package com.zallarel.tiantian.weiboutlis;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.apache.http.Header;

/**
 * 微博 OpenAPI 的微博接口: 发布文字微博, 发布带网络图片的微博
 */
public class StatusesAPI {
	private static final String API_SERVER = "https://api.weibo.com/2/statuses";

	/**
	 * One static client is shared by every instance, so all requests from this class go through
	 * the same client.
	 */
	private static AsyncHttpClient sClient = new AsyncHttpClient();

	private Context mContext;
	private String mAppKey;
	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		requestAsync(API_SERVER + "/update.json", buildUpdateParams(content, lat, lon), listener);
	}

	/**
	 * Either the image URL or the pic_id may be sent, or both, or neither; a null one is left out
	 * of the form.
	 */
	public void uploadUrlText(String status, String imageUrl, String pic_id, String lat, String lon,
			RequestListener listener) {
		RequestParams params = buildUpdateParams(status, lat, lon);
		if (imageUrl != null) {
			params.put("url", imageUrl);
		}
		if (pic_id != null) {
			params.put("pic_id", pic_id);
		}
		requestAsync(API_SERVER + "/upload_url_text.json", params, listener);
	}

	private RequestParams buildUpdateParams(String content, String lat, String lon) {
		RequestParams params = new RequestParams();
		params.put("source", mAppKey);
		// With no token the field is still sent, as an empty string, rather than being left out.
		params.put("access_token", mAccessToken == null ? "" : mAccessToken.getToken());
		params.put("status", content);
		if (lat != null) {
			params.put("lat", lat);
		}
		if (lon != null) {
			// The longitude goes out under the key long, not lon.
			params.put("long", lon);
		}
		return params;
	}

	private void requestAsync(String url, RequestParams params, final RequestListener listener) {
		sClient.post(mContext, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (listener != null) {
					// A null body is passed on as an empty string; otherwise the bytes are decoded
					// with the platform default charset.
					listener.onComplete(responseBody == null ? "" : new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					// Only the error's string form reaches the listener; the status code and body
					// of the failed response are not passed on.
					listener.onWeiboException(new WeiboException(String.valueOf(error)));
				}
			}
		});
	}
}
