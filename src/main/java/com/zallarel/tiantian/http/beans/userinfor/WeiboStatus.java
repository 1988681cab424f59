/*
 * Holds one sync flag, read through isIs_sync; it stays false until set.
 */
package com.zallarel.tiantian.http.beans.userinfor;

/**
 * 微博同步状态
 */
public class WeiboStatus implements java.io.Serializable {

	private boolean is_sync;

	public boolean isIs_sync() {
		return is_sync;
	}

	public void setIs_sync(boolean is_sync) {
		this.is_sync = is_sync;
	}
}
