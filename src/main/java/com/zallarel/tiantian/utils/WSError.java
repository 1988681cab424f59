/*
 * A checked Exception subclass; its constructor only passes the message on.
 */
package com.zallarel.tiantian.utils;

/**
 * 网络请求失败, message 是给用户看的提示
 */
public class WSError extends Exception {

	public WSError(String message) {
		super(message);
	}
}
