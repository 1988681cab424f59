package com.zallarel.tiantian.service;

/**
 * Holds a server error code and its message. Code -1 marks a transport failure with no server
 * code.
 */
public class BusinessException extends Exception {

	private int errorCode;
	private String errorMsg;

	public BusinessException(int paramInt, String paramString) {
		this.errorCode = paramInt;
		this.errorMsg = paramString;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public String getMessage() {
		return this.errorMsg;
	}
}
