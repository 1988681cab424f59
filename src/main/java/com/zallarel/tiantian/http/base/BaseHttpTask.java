/*
 * Sends one HTTP call per subclass and turns the JSON reply into a typed result for an
 * IHttpResponseHandler. A subclass supplies getUrl and parserJson. Callers set the bean class,
 * parser type, data key, params and callback, then call a do method. The do method hands the
 * shared mAsyncHttpResponseHandler to BaseRequest. That handler reads "code" and "message", saves
 * any returned token, and builds the result according to the parser type, the data key and the
 * bean class.
 */
package com.zallarel.tiantian.http.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import org.apache.http.Header;

/**
 * 网络请求任务基类
 * 
 */
public abstract class BaseHttpTask<T> implements BaseParser<T> {
	private static final String TAG = BaseHttpTask.class.getSimpleName();
	/** 状态码 key */
	private static final String KEY_CODE = "code";
	/** 错误信息 key */
	private static final String KEY_MSG = "message";

	/** data=obj type=object 解析方式 ***/
	public static final int TYPE_OBJ = 0;

	/** data=array 解析方式 ***/
	public static final int TYPE_ARRAY = 1;

	/** 不解析，直接返回整个响应字符串 ***/
	public static final int TYPE_BACK_ALL = -1;

	/** 百度的解析方式 **/
	public static final int TYPE_BAIDU = 3;

	/** data对应的json key **/
	private String KEY_DATA = null;

	/** 对接后台数据解析方式 0：object 1：array **/
	private int mParserType = TYPE_OBJ;

	/** Class **/
	private Class<T> mBeanClass;

	/** post 或 get 请求的参数对象 **/
	protected RequestParams mRequestParams;

	/** 接口处理 **/
	private IHttpResponseHandler<T> mIHttpResponseHandler;

	/**
	 * 加载数据的回调
	 * 
	 * @param iHttpResponseHandler
	 */
	public void setCallBack(IHttpResponseHandler<T> iHttpResponseHandler) {

		mIHttpResponseHandler = iHttpResponseHandler;
		LoggerUtil.d(TAG, "BaseHttpTask setCallBack mIHttpResponseHandler = "
				+ mIHttpResponseHandler);
	}

	/**
	 * 设置对接后台实体类 默认是obj解析
	 * 
	 * @param clazz
	 */
	public void setBeanClass(Class clazz) {
		// Leaves mParserType unchanged, so it stays TYPE_OBJ unless a two-argument call set it
		// earlier.
		mBeanClass = clazz;
	}

	/**
	 * 设置对接后台实体类 及用数组还是对象来解析
	 * 
	 * @param clazz
	 * @param parserType
	 *            0：对象解析 1：数组解析
	 */
	public void setBeanClass(Class clazz, int parserType) {
		mBeanClass = clazz;
		// onSuccess checks only TYPE_BACK_ALL and TYPE_OBJ. Any other value, including TYPE_ARRAY
		// and TYPE_BAIDU, takes the array branch when a data key is set.
		mParserType = parserType;
	}

	/**
	 * One handler per task instance. Callbacks reach whichever IHttpResponseHandler is set at the
	 * moment they fire, not the one set when the request started.
	 */
	protected AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {

			if (mIHttpResponseHandler != null) {

				mIHttpResponseHandler.onStart();
			}
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
			String resp;
			T result;

			LoggerUtil.i(TAG, "onSuccess");
			// A successful HTTP status with an empty body is still reported as error 400.
			if (responseBody == null || responseBody.length == 0) {
				if (mIHttpResponseHandler != null) {
					mIHttpResponseHandler.onError(400, "未知错误");
				}

				return;
			}

			// Decoded with the platform default charset.
			resp = new String(responseBody);

			LoggerUtil.i(TAG, " resp:" + resp);

			try {
				JSONObject jsonObject = JSONObject.parseObject(resp);

				// getIntValue yields 0 when "code" is absent. 0 equals CODE_SUCCEED, so a reply
				// without a code counts as success.
				int status = jsonObject.getIntValue(KEY_CODE);
				String msg = jsonObject.getString(KEY_MSG);

				// Only a top-level "token" is read. Storing it in AppConfig.token makes
				// addGlobParmas send it with later requests, and the preferences copy keeps it
				// across restarts.
				if (resp.contains("token")) {
					String token = jsonObject.getString("token");
					if (!TextUtils.isEmpty(token)) {
						LoggerUtil.i(TAG, "new token received");

						AppConfig.token = token;

						SharedPrefsHelper.getInstance().putString("token",
								token);
					}
				}

				Object o;
				result = null;

				if (status == IHttpResponseHandler.CODE_SUCCEED) {
					if (TextUtils.isEmpty(resp)) {
						mIHttpResponseHandler.onSuccess(statusCode, result);

					} else {
						// The whole reply string is passed through an unchecked cast, so T should
						// be String in this mode.
						if (mParserType == TYPE_BACK_ALL) {
							result = (T) resp;
							if (mIHttpResponseHandler != null) {
								mIHttpResponseHandler.onSuccess(statusCode, result);
							}
						} else {
							// With no data key, the subclass parses the entire reply text.
							if (KEY_DATA == null) {
								result = parserJson(resp);
								if (mIHttpResponseHandler != null) {
									mIHttpResponseHandler.onSuccess(statusCode, result);
								}
							} else {
								// Takes the value under the data key as text, for example the JSON
								// text of an object or an array.
								String jsonObjectData = jsonObject
										.getString(KEY_DATA);

								result = null;

								if (mParserType == TYPE_OBJ) {
									if (mBeanClass != null) {
										// A String bean class receives the data text unparsed.
										if (mBeanClass == String.class) {
											result = (T) jsonObjectData;
											o = result;
										} else {
											o = JSON.parseObject(jsonObjectData,
													mBeanClass);
										}

									} else {
										o = parserJson(jsonObjectData);
									}
								} else {
									// parseArray returns a List, so T should be a List of the bean
									// type here.
									if (mBeanClass != null) {
										o = JSON.parseArray(jsonObjectData,
												mBeanClass);
									} else {
										o = parserJson(jsonObjectData);
									}
								}
								if (mIHttpResponseHandler != null) {
									mIHttpResponseHandler.onSuccess(statusCode, (T) o);
								}
							}
						}

					}
				} else {

					// For a username error, the callback receives the full reply text instead of
					// the "message" value.
					if (IHttpResponseHandler.CODE_USERNAMEERR == status) {
						mIHttpResponseHandler.onError(status, resp);
					} else {
						if (mIHttpResponseHandler != null) {

							mIHttpResponseHandler.onError(status, msg);
						}
					}
				}

			} catch (Exception e) {

				// Any exception lands here, including a parse failure or an exception thrown
				// inside a callback's onSuccess, and is reported as CODE_ERROR.
				e.printStackTrace();

				if (mIHttpResponseHandler != null) {
					mIHttpResponseHandler.onError(IHttpResponseHandler.CODE_ERROR, "网络不稳定，请重试！");
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {

			LoggerUtil.e(TAG, "error:" + error.toString());
			error.printStackTrace();
			// Both branches give the callback the same message; the body only affects what is
			// logged.
			if (responseBody == null || responseBody.length <= 0) {
				if (mIHttpResponseHandler != null) {
					mIHttpResponseHandler.onError(statusCode,
							"网络不稳定，请重试。");
				}

			} else {
				// Keeps the text before the first colon of toString, which is the exception class
				// name. For example, "java.net.SocketTimeoutException: timed out" becomes
				// "java.net.SocketTimeoutException".
				String errorStr = error.toString().split(":")[0];
				if ("java.net.SocketTimeoutException".equals(errorStr)) {
					LoggerUtil.d(TAG, "onFailure : server error");
				} else if ("org.apache.http.conn.HttpHostConnectException"
						.equals(errorStr)) {
					LoggerUtil.d(TAG, "onFailure : netWork error");
				}

				if (mIHttpResponseHandler != null) {
					mIHttpResponseHandler.onError(statusCode,
							"网络不稳定，请重试。");
				}

			}
		}

		@Override
		public void onFinish() {

			if (mIHttpResponseHandler != null) {

				mIHttpResponseHandler.onFinish();
			}

			super.onFinish();

		}

	};

	public void doPost(Context context) {

		// The context argument is not passed on. The current token is added through
		// BaseRequest.post.
		BaseRequest.post(getUrl(), mRequestParams, mAsyncHttpResponseHandler);
	}

	public void doPostWithJSON(Context context, JSON params) {

		// Sends a JSON body; no token parameter is added.
		BaseRequest.postWithJSON(context, getUrl(), params, mAsyncHttpResponseHandler);
	}

	public void doGet(Context context) {
		LoggerUtil.i(TAG, "doGet  getUrl():" + getUrl());
		BaseRequest.get(context, getUrl(), mRequestParams,
				mAsyncHttpResponseHandler);
	}

	public void doSyncGet(Context context) {
		// The flag is restored afterwards, so a sync call that changes it does not leave the
		// shared handler changed for later asynchronous calls.
		boolean wasSync = mAsyncHttpResponseHandler.getUseSynchronousMode();
		try {
			BaseRequest.syncGet(context, getUrl(), mRequestParams, mAsyncHttpResponseHandler);
		} finally {
			mAsyncHttpResponseHandler.setUseSynchronousMode(wasSync);
		}
	}

	/**无token的  get 请求 **/
	public void doGetWithoutToken(Context context){
		// Sends mRequestParams as given, without the token.
		BaseRequest.getWithoutToken(context, getUrl(), mRequestParams,
				mAsyncHttpResponseHandler);
	}

	public String getKEY_DATA() {
		return KEY_DATA;
	}

	public void setKEY_DATA(String kEY_DATA) {
		KEY_DATA = kEY_DATA;
	}

}
