/*
 * Serializable set of wallet links (discount, favor, history and more-discount URLs), a flag for
 * showing the wallet, and a nested NewFavorInfo, each exposed by a getter and setter.
 */
package com.zallarel.tiantian.http.beans.wallet;

import java.io.Serializable;

public class WalletInfo implements Serializable{
	private String discount_url;
	private String favor_url;
	private String history_url;
	/**
	 * The getter is named isIs_show_wallet because the field name already starts with is; the
	 * value is false until set.
	 */
	private boolean is_show_wallet;
	private String more_discount_url;
	/**
	 * Null until setNew_favor_info is called, so readers of its content must check for null first.
	 */
	private NewFavorInfo new_favor_info;
	
	public String getHistory_url() {
		return history_url;
	}
	public void setHistory_url(String history_url) {
		this.history_url = history_url;
	}
	public boolean isIs_show_wallet() {
		return is_show_wallet;
	}
	public void setIs_show_wallet(boolean is_show_wallet) {
		this.is_show_wallet = is_show_wallet;
	}
	public String getMore_discount_url() {
		return more_discount_url;
	}
	public void setMore_discount_url(String more_discount_url) {
		this.more_discount_url = more_discount_url;
	}
	public NewFavorInfo getNew_favor_info() {
		return new_favor_info;
	}
	public void setNew_favor_info(NewFavorInfo new_favor_info) {
		this.new_favor_info = new_favor_info;
	}
	public String getFavor_url() {
		return favor_url;
	}
	public void setFavor_url(String favor_url) {
		this.favor_url = favor_url;
	}
	public String getDiscount_url() {
		return discount_url;
	}
	public void setDiscount_url(String discount_url) {
		this.discount_url = discount_url;
	}
	
}
