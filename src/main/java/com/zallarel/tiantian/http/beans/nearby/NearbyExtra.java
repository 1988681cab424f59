/*
 * Holds two extras for the nearby view: a flag read through isIs_show_wallet, false until set, and
 * a url String.
 */
package com.zallarel.tiantian.http.beans.nearby;

/**
 * 附近的附加信息
 */
public class NearbyExtra implements java.io.Serializable {

	private boolean is_show_wallet;
	private String url;

	public boolean isIs_show_wallet() {
		return is_show_wallet;
	}

	public void setIs_show_wallet(boolean is_show_wallet) {
		this.is_show_wallet = is_show_wallet;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
