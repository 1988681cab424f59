/*
 * Serializable bean holding a merchant image size list, an image URL, a merchant URL and a show
 * flag that defaults to false.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantInfo implements Serializable {
	/**
	 * Holds any number of Integer entries and is null until set. No length is enforced, so check
	 * the size before reading two values.
	 */
	private ArrayList<Integer> merchant_image_size;
	private String merchant_image_url;
	private String merchant_url;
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
