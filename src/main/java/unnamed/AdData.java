/*
 * Groups a list of AdvertisementFull entries and a list of AdvertisementBanner entries with a
 * count and a time rate for each kind. The constructor starts both lists empty, so a new AdData
 * returns non-null lists. setAd_full and setAd_banner store whatever they receive, including null.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementBanner;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementFull;
import java.io.Serializable;
import java.util.ArrayList;

public class AdData implements Serializable {
	/**
	 * count is kept apart from the lists; two entries in ad_full and one in ad_banner still leave
	 * count at 0 until setCount runs.
	 */
	private int count;
	private long full_time_rate;
	private long banner_time_rate;
	private ArrayList<AdvertisementFull> ad_full;
	private ArrayList<AdvertisementBanner> ad_banner;

	public AdData() {
		ad_full = new ArrayList<AdvertisementFull>();
		ad_banner = new ArrayList<AdvertisementBanner>();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getFull_time_rate() {
		return full_time_rate;
	}

	public void setFull_time_rate(long full_time_rate) {
		this.full_time_rate = full_time_rate;
	}

	public long getBanner_time_rate() {
		return banner_time_rate;
	}

	public void setBanner_time_rate(long banner_time_rate) {
		this.banner_time_rate = banner_time_rate;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object.
	 */
	public ArrayList<AdvertisementFull> getAd_full() {
		return ad_full;
	}

	public void setAd_full(ArrayList<AdvertisementFull> ad_full) {
		this.ad_full = ad_full;
	}

	public ArrayList<AdvertisementBanner> getAd_banner() {
		return ad_banner;
	}

	public void setAd_banner(ArrayList<AdvertisementBanner> ad_banner) {
		this.ad_banner = ad_banner;
	}
}
