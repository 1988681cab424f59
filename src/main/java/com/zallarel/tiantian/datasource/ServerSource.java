/*
 * Sends HTTP requests through Ion on behalf of the app's services and hands back the results.
 * Request URLs come from ServiceURLManager by key and service class name, with params appended as
 * a query string. GET and POST add a token parameter and a User-Agent string built from device,
 * app, location and network details. String replies are parsed by a shared Jackson ObjectMapper
 * into a Map, and a parse failure is reported as the error only when the request itself succeeded.
 * setContext, run by injection, must come before any request, because it supplies the context and
 * loads the URL config.
 */
package com.zallarel.tiantian.datasource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.closure.ProgressBlock;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.service.BaseService;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;

import roboguice.RoboGuice;

public class ServerSource {
	public static Header[] mOutHeader;
	private static ObjectMapper mapper = new ObjectMapper();
	private Context context;
	/**
	 * Last User-Agent built; overwritten by each buildAgentHeader call and shared by all
	 * instances.
	 */
	private static String agent;

	/**
	 * Base URL of the latest assembled request, without its query string.
	 */
	private String currURL;

	/**
	 * Builds "?k=v&k=v" with UTF-8 URL-encoded values in the map's iteration order; e.g. {q: "a
	 * b"} gives "?q=a+b". A null or empty map gives "", and every value must be non-null, because
	 * toString() is called on it.
	 */
	private String assembleQueryString(Map<String, String> params) {
		if (params != null) {
			StringBuilder sb = new StringBuilder("?");

			Iterator<String> iter = params.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();

				sb.append(key).append("=");
				String value = "";
				try {
					value = URLEncoder.encode(params.get(key).toString(),
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					// If the encoding were rejected, the key would still be sent, with an empty
					// value.
					e.printStackTrace();
				}
				sb.append(value).append("&");
			}

			if (sb.toString().equals("?")) {
				return "";
			}

			// Drops the trailing "&" left by the last pair.
			sb.deleteCharAt(sb.length() - 1);

			return sb.toString();
		} else {
			return "";
		}
	}

	private String assembleURL(String key, Map<String, String> params,
			Class<? extends BaseService> clazz) {
		// The config section is chosen by the class's simple name; this call also records currURL
		// for getCurrURL.
		currURL = ServiceURLManager.INSTANCE.getURL(key, clazz.getSimpleName());
		return currURL + assembleQueryString(params);
	}

	/**
	 * Joins fields with "-": Android, maker-model, OS release, versionName.versionCode, channel,
	 * [longitude,latitude], network type, IMEI, IMSI and operator name. Fields that can't be read
	 * fall back to "NULL", "none" or 0.0.
	 */
	public String buildAgentHeader() {
		String channelId = "none";
		String appVersion = null;

		Double log = 0.0;
		Double lat = 0.0;

		String network_type = "NULL";

		// A failure anywhere here skips the rest of the block; e.g. a failed package lookup leaves
		// appVersion null and the location at [0.0,0.0].
		try {
			channelId = context.getResources().getString(R.string.channel_id);
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appVersion = info.versionName + "." + info.versionCode;

			Me me = RoboGuice.getInjector(context).getInstance(Me.class);
			Point point = me.getStatus().getCurrentLocPoint();
			if (point != null) {
				log = point.longitude;
				lat = point.latitude;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Spaces and hyphens become underscores so "-" stays a field separator; e.g. maker "A B"
		// with model "C-1" gives "A_B-C_1".
		String deviceCode = Build.MANUFACTURER.replaceAll(" ", "_")
				.replaceAll("-", "_")
				+ "-"
				+ Build.MODEL.replaceAll(" ", "_").replaceAll("-", "_");
		String os_version = Build.VERSION.RELEASE;

		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Type 1 is Wi-Fi and 2 is mobile data, classed by generation; any other type stays
		// "NULL".
		if (NetworkTypeService.getNetworkType() == 1) {// WIFI
			network_type = "WIFI";
		} else if (NetworkTypeService.getNetworkType() == 2) {
			network_type = getNetworkClass(phoneMgr.getNetworkType());
		}

		String imei = null;
		String imsi = null;
		try {
			imei = phoneMgr.getDeviceId();
			imsi = phoneMgr.getSubscriberId();
		} catch (SecurityException ex) {
			// 无 READ_PHONE_STATE 权限或 Android 10 以上: 取不到
		}
		String operator = phoneMgr.getNetworkOperatorName().replaceAll(" ", "_");

		// Blank values, null included, become "NULL" so every field has text.
		if (StringUtils.isBlank(imei)) {
			imei = "NULL";
		}

		if (StringUtils.isBlank(imsi)) {
			imsi = "NULL";
		}

		if (StringUtils.isBlank(operator)) {
			operator = "NULL";
		}

		agent = "Android-" + deviceCode + "-" + os_version + "-" + appVersion
				+ "-" + channelId + "-[" + log + "," + lat + "]-"
				+ network_type + "-" + imei + "-" + imsi + "-" + operator;

		return agent;
	}

	/**
	 * Maps a TelephonyManager network type to "2G", "3G" or "4G"; e.g. NETWORK_TYPE_HSPAP gives
	 * "3G", and unlisted types such as NETWORK_TYPE_UNKNOWN give "NULL".
	 */
	public static String getNetworkClass(int networkType) {
		String network_type;
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			network_type = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			network_type = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			network_type = "4G";
			break;
		default:
			network_type = "NULL";
			break;
		}
		return network_type;
	}

	/**
	 * Downloads url as a Bitmap with a timeout in milliseconds. Progress goes to progressBlock
	 * when it is set, and completionBlock must be non-null because it is called unconditionally.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void asyncDownloadAsBitmap(String url, int timeout,
			Map<String, String> extra, Map<String, String> params,
			final ProgressBlock progressBlock,
			final CompletionBlock<Bitmap> completionBlock) {

		Builders.Any.B builder = Ion.with(context, url).setTimeout(timeout)
				.progressHandler(new ProgressCallback() {
					@Override
					public void onProgress(int downloaded, int total) {
						if (progressBlock != null) {
							progressBlock.onProgress(downloaded, total);
						}
					}
				});

		builder.asBitmap().setCallback(new FutureCallback() {
			@Override
			public void onCompleted(Exception e, Object ret) {
				completionBlock.onCompleted((Bitmap) ret, e);
			}
		});
	}

	/**
	 * Resolves key in className's config section, appends params as the query string, then
	 * downloads to outFileName.
	 */
	public void asyncDownloadFile(String key, Map<String, String> extra,
			Map<String, String> params,
			Class<? extends BaseService> className, String outFileName,
			int timeout, ProgressBlock progressBlock,
			CompletionBlock<File> completionBlock) {
		asyncDownloadFile(assembleURL(key, params, className), extra, params,
				outFileName, timeout, progressBlock, completionBlock);
	}

	public void asyncDownloadFile(String url, Map<String, String> extra,
			Map<String, String> params, String outFileName, int timeout,
			final ProgressBlock progressBlock,
			final CompletionBlock<File> completionBlock) {
		Builders.Any.B builder = Ion.with(context, url).setTimeout(timeout)
				.progressHandler(new ProgressCallback() {
					@Override
					public void onProgress(int downloaded, int total) {
						if (progressBlock != null) {
							progressBlock.onProgress(downloaded, total);
						}
					}
				});
		// Ion writes the body to outFileName, and completionBlock receives the file or the error.
		builder.write(new File(outFileName)).setCallback(
				new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File file) {
						completionBlock.onCompleted(file, e);
					}
				});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void asyncGetTo(String key, final Map<String, String> extra, Map<String, String> headers,
							Map<String, String> params,	Class<? extends BaseService> className,
							final CompletionBlock<Map<String, Object>> completionBlock) {
		//添加token keys
		//----------------------没有的话先初始化-----------------------------------//
		if (TextUtils.isEmpty(AppConfig.token)){
			// Once loaded from shared preferences, the token stays cached in AppConfig for later
			// calls.
			AppConfig.token = SharedPrefsHelper.getInstance().getString("token");
		}
		 // params must be non-null; the caller's map gains the token entry, which is then sent in
		 // the query string.
		 params.put("token", AppConfig.token);
		//----------------------没有的话先初始化-----------------------------------//

		String url = assembleURL(key, params, className);

		Builders.Any.B builder = Ion.with(context, url).setTimeout(30000);
		Iterator<String> iter = null;
		if (headers != null) {
			iter = headers.keySet().iterator();
		}

		while (iter != null && iter.hasNext()) {
			String headerName = iter.next();
			builder.addHeader(headerName, headers.get(headerName));
		}

		// Rebuilt for every request, so the location and network type reflect the moment of the
		// call.
		builder.setHeader("User-Agent", buildAgentHeader());

		builder.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String ret) {
				LoggerUtil.i("test", "setCallback "+ret);
				Map retValues = null;
				try {
					// When the request fails, ret does not parse either, and the request's own
					// exception is kept ahead of the parse exception.
					retValues = mapper.readValue(ret, Map.class);
				} catch (Exception ex) {
					retValues = null;
					if (e == null) {
						e = ex;
					}
				}
				completionBlock.onCompleted(retValues, e);
			}
		});
	}

	/**
	 * Unlike asyncGetTo, the token is added only if AppConfig already holds it, and a null params
	 * map is replaced by a new one.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void asyncPostTo(String key, Map<String, String> headers,Map<String, String> params,
							Class<? extends BaseService> className,BuilderBlock<Builders.Any.B, ResponseFuture<String>> builderBlock,
							final CompletionBlock<Map<String, Object>> completionBlock) {
		//有token则加入参数
		if (!TextUtils.isEmpty(AppConfig.token)) {
				if (params == null) {
					params = new HashMap<String, String>();
				}
				params.put("token", AppConfig.token);
			}

		String url = assembleURL(key, params, className);

		Builders.Any.B builder = Ion.with(context, url).setTimeout(30000);

		if (headers != null) {
			Iterator<String> iter = headers.keySet().iterator();

			while (iter.hasNext()) {
				String headerName = iter.next();

				builder.addHeader(headerName, headers.get(headerName));
			}
		}

		builder.setHeader("User-Agent", buildAgentHeader());

		// builderBlock sets the body and response form and must return a String future; the same
		// parsing then follows.
		ResponseFuture<String> future = builderBlock.build(builder);

		future.setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String ret) {
				LoggerUtil.i("test", "setCallback"+ret);
				Map retValues = null;
				try {
					retValues = mapper.readValue(ret, Map.class);
				} catch (Exception ex) {
					retValues = null;
					if (e == null) {
						e = ex;
					}
				}
				completionBlock.onCompleted(retValues, e);
			}
		});

	}

	/**
	 * Multipart upload of the file at path fileName under field fileKey, posted through
	 * asyncPostTo with progress forwarded.
	 */
	public void asyncUploadFile(String key, Map<String, String> headers, Map<String, String> params,Class<? extends BaseService> className,
			final String fileKey,final String fileName,
			final ProgressBlock progressBlock,
			CompletionBlock<Map<String, Object>> completionBlock) {
		asyncPostTo(key, headers, params, className, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
			@Override
			public ResponseFuture<String> build(final Builders.Any.B builder) {
				builder.progress(new ProgressCallback() {
					@Override
					public void onProgress(int downloaded, int total) {
						if (progressBlock != null) {
							progressBlock.onProgress(downloaded, total);
						}
					}
				});

				builder.setMultipartFile(fileKey, new File(fileName));
				
				return builder.asString();
			}
		}, completionBlock);
	}

	public Context getContext() {
		return context;
	}

	public String getCurrURL() {
		return currURL;
	}

	/**
	 * Keeps the application context, not the one passed in, and loads network_config.xml into the
	 * shared ServiceURLManager, replacing any config it held.
	 */
	@Inject
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
		ServiceURLManager.INSTANCE.setConfigFile("network_config.xml", context);
	}

	public static void setHeaders(Header[] headers) {
		mOutHeader = headers;
	}

}
