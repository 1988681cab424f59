/*
 * Serializable pair of strings, a content text and a URL, for a new favor entry; WalletInfo nests
 * one as its new_favor_info.
 */
package com.zallarel.tiantian.http.beans.wallet;

import java.io.Serializable;

public class NewFavorInfo implements Serializable{
	private String new_favor_content;
	private String new_favor_url;
	
	public String getNew_favor_content() {
		return new_favor_content;
	}
	public void setNew_favor_content(String new_favor_content) {
		this.new_favor_content = new_favor_content;
	}
	public String getNew_favor_url() {
		return new_favor_url;
	}
	public void setNew_favor_url(String new_favor_url) {
		this.new_favor_url = new_favor_url;
	}
}
