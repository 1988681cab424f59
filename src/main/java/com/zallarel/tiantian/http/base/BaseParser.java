/*
 * Contract a task subclass fills: the request URL and how to turn reply text into T.
 */
package com.zallarel.tiantian.http.base;

import com.alibaba.fastjson.JSONException;

/**
 * 解析json
 * 
 */
public interface BaseParser<T> {

	public String getUrl();

	public T parserJson(String data) throws JSONException;
}
