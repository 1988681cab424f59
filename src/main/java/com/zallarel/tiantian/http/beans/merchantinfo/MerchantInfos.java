/*
 * Serializable holder for one merchant entry: a link URL, an image URL, a list of image sizes and
 * a show flag. Each field is read and written through its own unchecked getter and setter.
 */
package com.zallarel.tiantian.http.beans.merchantinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantInfos implements Serializable{
	private String merchant_url;
	/**
	 * The size list is stored and returned as the same reference, so mutating the returned list
	 * changes this object; it is null until set.
	 */
	private ArrayList<Integer> merchant_image_size;
	private String merchant_image_url;
	private boolean show;
	public ArrayList<Integer> getMerchant_image_size() {
		return merchant_image_size;
	}
	public void setMerchant_image_size(ArrayList<Integer> merchant_image_size) {
		this.merchant_image_size = merchant_image_size;
	}
	public String getMerchant_image_url() {
		return merchant_image_url;
	}
	public void setMerchant_image_url(String merchant_image_url) {
		this.merchant_image_url = merchant_image_url;
	}
	public String getMerchant_url() {
		return merchant_url;
	}
	public void setMerchant_url(String merchant_url) {
		this.merchant_url = merchant_url;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
