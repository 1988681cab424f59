/*
 * Serializable pair of a discount flag, false by default, and a discount_url string, null until
 * set.
 */
package unnamed;

import java.io.Serializable;

public class Discount implements Serializable {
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
