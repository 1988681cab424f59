/*
 * Describes one place record: id, name, address and image, a coordinate list, display and count
 * ints, and a merchant id with its MerchantInfos list. It is a Serializable holder whose setters
 * store what they get. The lists are kept by reference, so a caller that changes a returned list
 * changes this object too.
 */
package com.zallarel.tiantian.http.beans;

import java.util.ArrayList;
import java.util.List;
import com.zallarel.tiantian.http.beans.merchantinfo.MerchantInfos;

/**
 * 据点
 */
public class MarkPlace implements java.io.Serializable {

	private String id;
	private String name;
	private String address;
	private String image_url;
	/**
	 * coordinate is a bare list of Doubles; nothing here fixes its length or which entry comes
	 * first, so every reader must agree on the order.
	 */
	private List<Double> coordinate;
	private int display_color;
	private int duration;
	private int image_count;
	private String merchant_id;
	/**
	 * Declared as ArrayList rather than List, so the setter only accepts an ArrayList.
	 */
	private ArrayList<MerchantInfos> merchant_infos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public List<Double> getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(List<Double> coordinate) {
		this.coordinate = coordinate;
	}

	public int getDisplay_color() {
		return display_color;
	}

	public void setDisplay_color(int display_color) {
		this.display_color = display_color;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getImage_count() {
		return image_count;
	}

	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public ArrayList<MerchantInfos> getMerchant_infos() {
		return merchant_infos;
	}

	public void setMerchant_infos(ArrayList<MerchantInfos> merchant_infos) {
		this.merchant_infos = merchant_infos;
	}
}
