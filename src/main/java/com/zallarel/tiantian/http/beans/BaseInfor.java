/*
 * Holds a reply that has only an int code and a message String; both setters store their argument
 * with no checks.
 */
package com.zallarel.tiantian.http.beans;

/**
 * 只带状态码和信息的响应
 */
public class BaseInfor implements java.io.Serializable {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
