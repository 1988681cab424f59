/*
 * Groups the full-screen and banner advertisement lists with a count and two long rate values.
 * Other code reads and replaces them through plain getters and setters.
 */
package com.zallarel.tiantian.http.beans.advertisement;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertisementContent implements Serializable {
	/**
	 * count is stored on its own; nothing keeps it equal to the size of ad_full or ad_banner.
	 */
	private int count;
	private long full_time_rate;
	private long banner_time_rate;
	/**
	 * Both lists start empty, so the getters return a non-null list until a setter stores null.
	 * Each getter returns the stored list itself, so a caller that adds to it changes this object.
	 */
	private ArrayList<AdvertisementFull> ad_full = new ArrayList<AdvertisementFull>();
	private ArrayList<AdvertisementBanner> ad_banner = new ArrayList<AdvertisementBanner>();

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
