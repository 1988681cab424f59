/*
 * Serializable pair of a discount flag and a discount URL string, with no link kept between the
 * two values.
 */
package com.zallarel.tiantian.http.beans.h5;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
	private boolean discount;
	private String discount_url;

	public boolean isDiscount() {
		return discount;
	}

	public void setDiscount(boolean discount) {
		this.discount = discount;
	}

	public String getDiscount_url() {
		return discount_url;
	}

	public void setDiscount_url(String discount_url) {
		this.discount_url = discount_url;
	}
}
