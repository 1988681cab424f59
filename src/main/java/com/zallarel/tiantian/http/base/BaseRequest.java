/*
 * Static HTTP entry point shared by all tasks. It holds one async client and one sync client, both
 * created when the class loads. Most get and post paths run params through addGlobParmas, which
 * adds the current AppConfig.token. getWithoutToken, getFlie, postWithJSON and the empty-body post
 * skip it. Only the async client gets the 45-second timeout and a User-Agent built from app
 * version, device, channel, location and telephony values. The caller's handler receives every
 * response.
 */
package com.zallarel.tiantian.http.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.utils.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 网络请求
 * 
 */
public final class BaseRequest {
	private static final String TAG = BaseRequest.class.getSimpleName();
	public static final String ERRORINFO = "errorinfo";
	public static final String RESPONSECODE = "status";
	public static final String SERVER_REQUEST_SUCCESS = "1";
	/**
	 * HTTP超时时间设置
	 */
	public static final int TIME_OUT = 45 * 1000;


	/** AsyncHttpClient 异步请求 **/
	private static AsyncHttpClient mClient = new AsyncHttpClient() {
		// 每个请求用自己的 HttpContext（父级为共享的），否则并发请求会读到别的请求已释放的连接（Adapter is detached）
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	/** SyncHttpClient 同步请求 **/
	private static SyncHttpClient mSyncClient = new SyncHttpClient();

	public static String header;

	private static PersistentCookieStore myCookieStore;

	/**
	 * Private so the class is used only through its static members.
	 */
	private BaseRequest() {

	}

	static {// 初始化变量
		// Runs once per process, so the User-Agent keeps the values read at first use.
		// buildAgentHeader reads TTApplication.getInstance(), so the application must exist before
		// this class is first touched.
		mClient.setTimeout(TIME_OUT);
		mClient.setUserAgent(buildAgentHeader());
	}

	/**
	 * use http to get
	 * 
	 * @param aContext
	 * @param url
	 * @param params
	 * @param responseHandler
	 *            自定义的body处理类，必须是AsyncHttpResponseHandler的子类
	 *            推荐，返回的数据若是json格式就用：JsonHttpResponseHandler
	 *            返回的数据若不是json 就用：AsyncHttpResponseHandler
	 */
	public static void get(Context aContext, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Adds the token to the caller's object, or to a new RequestParams when params is null.
		RequestParams fullParams = addGlobParmas(params);

		LoggerUtil.i(TAG, "get url:" + url + "?" + fullParams);

		// The context links the request to cancelRequest calls that pass the same context.
		mClient.get(aContext, url, fullParams, responseHandler);
	}

	/** 同步的get请求 **/
	public static void syncGet(Context aContext, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		RequestParams fullParams = addGlobParmas(params);

		LoggerUtil.d(TAG, "get url:" + url + "?" + fullParams);
		// The sync client runs the request and its callbacks on the calling thread and returns
		// when they finish, so this must not run on the UI thread.
		mSyncClient.get(aContext, url, fullParams, responseHandler);
	}

	/**
	 * use http to get UTF-8编码的文件 例如：URLEncoder.encode(file.http,"UTF-8")
	 * 
	 * @param url
	 * @param responseHandler
	 */
	public static void getFlie(String url,
			AsyncHttpResponseHandler responseHandler) {
		LoggerUtil.d(TAG, "getFlie url = " + url);
		// If decoding fails, the original URL is used unchanged.
		String fileUrl = new String(url);
		try {
			fileUrl = URLDecoder.decode(fileUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LoggerUtil.d(TAG, "fileUrl = " + fileUrl);
		mClient.get(fileUrl, responseHandler);
	}

	/**
	 * use http to post request
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 *            自定义的body处理类，必须是AsyncHttpResponseHandler的子类
	 *            推荐，返回的数据若是json格式就用：JsonHttpResponseHandler
	 *            返回的数据若不是json 就用：AsyncHttpResponseHandler
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams fullParams = addGlobParmas(params);

		LoggerUtil.i(TAG, "post url:" + url + "?" + fullParams);
		// Logs the client's connect timeout, which the static block set to 45000 ms through
		// setTimeout.
		LoggerUtil.i(TAG, "post url time:" + mClient.getConnectTimeout());

		mClient.post(url, fullParams, responseHandler);

	}

	/**
	 * use http to post request
	 * 
	 * @param url
	 * @param responseHandler
	 *            自定义的body处理类，必须是AsyncHttpResponseHandler的子类
	 *            推荐，返回的数据若是json格式就用：JsonHttpResponseHandler
	 *            返回的数据若不是json 就用：AsyncHttpResponseHandler
	 */
	public static void post(Context mContext, String url,
			AsyncHttpResponseHandler responseHandler) {
		StringEntity json_data = null;
		try {
			// Sends an empty body with no extra headers and a null content type.
			json_data = new StringEntity("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		List<Header> headers = new ArrayList<Header>();
		mClient.post(mContext, url,
				headers.toArray(new Header[headers.size()]), json_data, null,
				responseHandler);
	}

	/**
	 * 取消请求
	 * 
	 * @param context
	 * @param mayInterruptIfRunning
	 */
	public static void cancelRequest(Context context,
			boolean mayInterruptIfRunning) {
		// Affects only the async client; requests already running on the sync client are not
		// cancelled.
		mClient.cancelRequests(context, mayInterruptIfRunning);
	}

	/**
	 * use http to post json
	 * 
	 * @param url
	 * @param params
	 *            请求json
	 * @param responseHandler
	 *            自定义的body处理类，必须是AsyncHttpResponseHandler的子类
	 *            推荐，返回的数据若是json格式就用：JsonHttpResponseHandler
	 *            返回的数据若不是json 就用：AsyncHttpResponseHandler
	 */
	public static void postWithJSON(Context mContext, String url,
                                    JSON params,AsyncHttpResponseHandler responseHandler) {
		StringEntity json_data = null;
		// With null params the entity stays null and the request is posted without a body.
		if (params != null) {
			try {
				json_data = new StringEntity(params
						.toString(), "UTF-8");
				// The body is encoded in UTF-8 and labelled application/json.
				json_data.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Passes no extra headers; the token is not added for JSON posts.
		mClient.post(mContext, url, null, json_data, null, responseHandler);
	}

	public static AsyncHttpClient getClient() {
		return mClient;
	}

	public static PersistentCookieStore getMyCookieStore() {
		return myCookieStore;
	}

	public static void setMyCookieStore(PersistentCookieStore myCookieStore) {
		BaseRequest.myCookieStore = myCookieStore;
	}

	/**
	 * 添加公共参数 userToken 及其他
	 * @param params
	 * @return
	 */
	public static RequestParams addGlobParmas(RequestParams params){
		// Modifies and returns the caller's object rather than a copy.
		if (params == null) {
			params = new RequestParams();
		}
		// While no token is known, the request goes out without a token parameter.
		if(AppConfig.token != null){
			params.add("token", AppConfig.token);
		}
		return params;
	}

	/**
	 * 同步get
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void syncGet(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		RequestParams fullParams = addGlobParmas(params);

		mSyncClient.get(url, fullParams, responseHandler);
	}

	/**
	 * 同步Post
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void syncPost(String url,RequestParams params, ResponseHandlerInterface responseHandler) {
		RequestParams fullParams = addGlobParmas(params);

		mSyncClient.post(url, fullParams, responseHandler);

	}

	/**
	 * use http to get
	 *
	 * @param aContext
	 * @param url
	 * @param responseHandler
	 *            自定义的body处理类，必须是AsyncHttpResponseHandler的子类
	 *            推荐，返回的数据若是json格式就用：JsonHttpResponseHandler
	 *            返回的数据若不是json 就用：AsyncHttpResponseHandler
	 */
	public static void getWithoutToken(Context aContext, String url, RequestParams params,
							AsyncHttpResponseHandler responseHandler) {
		LoggerUtil.e(TAG, "get url:" + url +"  params:" + params);

		mClient.get(aContext, url, params, responseHandler);
	}
	

	/**
	 * 构建用户角色头
	 * 
	 * @return
	 */
	private static String buildAgentHeader() {

		String channelId = Preferences.getInstance(TTApplication.getInstance())
				.getBDChannelId();
		// An empty channel id shows in the agent as "none".
		if (TextUtils.isEmpty(channelId)) {
			channelId = "none";
		}

		// These defaults stay if the package or location lookup throws. The agent then shows
		// versionCode 0, an empty versionName, "null" for the combined name and [0.0,0.0] for
		// location.
		int versionCode = 0;
		String versionName = "";
		String verionCodeName = null;
		Double log = 0d;
		Double lat = 0d;

		try {
			PackageInfo packageInfo = TTApplication.getInstance()
					.getPackageManager()
					.getPackageInfo(
							TTApplication.getInstance().getPackageName(), 0);
			// For example, versionName "2.1" and versionCode 15 give "2.1.15".
			verionCodeName = packageInfo.versionName + "."
					+ packageInfo.versionCode;
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;

			// -1 marks an unknown position, so 0.0 is kept in that case; the same rule applies to
			// latitude.
			log = TTApplication.getInstance().getLont() == -1 ? log
					: TTApplication.getInstance().getLont();
			lat = TTApplication.getInstance().getLat() == -1 ? lat
					: TTApplication.getInstance().getLat();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Spaces and hyphens become underscores because "-" separates the agent fields. A maker
		// "Ab Cd" with model "X-1" gives "Ab_Cd-X_1".
		String s = Build.MANUFACTURER.replaceAll(" ", "_").replaceAll("-", "_") + "-"
				+ Build.MODEL.replaceAll(" ", "_").replaceAll("-", "_") ;


		String osVersion = Build.VERSION.RELEASE;

		final TelephonyManager tm = (TelephonyManager) TTApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String imei = null;
		String imsi = null;
		// Without the phone-state permission these calls throw; both values then stay null and
		// become "NULL".
		try {
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			// Without READ_PHONE_STATE (or from API 29 on) the identifiers are not readable.
			LoggerUtil.e(TAG, "device id: " + e);
		}
		if (TextUtils.isEmpty(imei)) {
			imei = "NULL";
		}

		if (TextUtils.isEmpty(imsi)) {
			imsi = "NULL";
		}

		// Spaces become underscores; an empty operator name is sent as "NULL".
		String operator = tm.getNetworkOperatorName().replaceAll(" ", "_");
		if (TextUtils.isEmpty(operator)) {
			operator = "NULL";
		}

		String network_type = "NULL";

		// For example:
		// versionCode:15-versionName:2.1-Android-Ab_Cd-X_1-10-2.1.15-none-[0.0,0.0]-NULL-NULL-NULL-NULL.
		String agent = "versionCode:" + versionCode + "-" + "versionName:"
				+ versionName + "-" + "Android-" + s + "-" + osVersion + "-"
				+ verionCodeName + "-" + channelId + "-[" + log + "," + lat
				+ "]" + "-" + network_type + "-" + imei + "-" + imsi + "-"
				+ operator;

		return agent;

	}

	/**
	 * 获取当前网络链接类型2g,3g,4g.
	 * 
	 * @param networkType
	 * @return
	 */
	public static String getNetworkClass(int networkType) {
		// Any type not listed, including unknown, returns "NULL".
		String type = "NULL";
		switch (networkType) {

		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = "2G";
			break;

		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			type = "3G";
			break;

		// LTE returns "4G" directly; the other matched cases break out and return the type set in
		// their branch.
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			break;
		}
		return type;
	}
}
