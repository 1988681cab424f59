/*
 * Checked exception carrying a server error code and message; getMessage returns the stored
 * message instead of the superclass one.
 */
package com.zallarel.tiantian.service;

public class BusinessException extends Exception {

	private int errorCode;
	private String errorMsg;

	public BusinessException(int errorCode, String message) {
		this.errorCode = errorCode;
		this.errorMsg = message;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public String getMessage() {
		return this.errorMsg;
	}
}
