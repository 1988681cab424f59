/*
 * Pairs a raw data map with the time it was refreshed. Both are set once in the constructor and
 * exposed only through getters.
 */
package com.zallarel.tiantian.model.cache;

import java.util.Map;

public class CachedData {
	
	private Map<String, Object> data;
	private long refreshTime;
	
	public CachedData(Map<String, Object> data, long refreshTime) {
		this.refreshTime = refreshTime;
		this.data = data;
	}
	
	public Map<String, Object> getData() {
		return data;
	}
	
	public long getRefreshTime() {
		return refreshTime;
	}
	
}
