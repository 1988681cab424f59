package com.zallarel.tiantian.http.base;

/**
 * Codes here are compared with the response's "code" field. CODE_ERROR marks local parse or
 * callback failures.
 */
public interface IHttpResponseHandler<T> {

	public static final int CODE_SUCCEED = 0;
	public static final int CODE_ERROR = -1;
	/** token过期 **/
	public static final int CODE_TOKEN_INVALID = 999;


	/**邮箱或手机号错误**/
	public static final int CODE_USERNAMEERR =  10001;
	

	
	public void onFinish();

	public void onStart();

	/**
	 * 设置服务器返回成功的信息响应
	 * @param statusCode
	 * @param result
	 */
	public void onSuccess(int statusCode, T result);

	/**
	 * 设置服务器失败的错误信息响应
	 * @param errorCode
	 * @param msg
	 */
	void onError(int errorCode, String msg);

}
