/*
 * Holds one full-screen advertisement as a mutable bean, with a getter and a setter for each field
 * and no validation. It has the banner's name, times, image and link fields, drops can_closed and
 * position, and adds a button image string and a list of button position numbers.
 * AdvertisementContent keeps instances of it in its ad_full list.
 */
package com.zallarel.tiantian.http.beans.advertisement;

import java.io.Serializable;
import java.util.List;

public class AdvertisementFull implements Serializable {

	private int status;
	private long created_at;
	private String name;
	private long time_rate;
	private int duration;
	private long start_time;
	private long updated_at;
	private String img_bg;
	private long end_time;
	private String img_btn;
	/**
	 * Starts as null, and no size is enforced, so a reader must check for null and for how many
	 * numbers are present before indexing into it.
	 */
	private List<Double> btn_position;

	private String id;

	private AdvertisementLink link;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreated_at() {
		return created_at;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime_rate() {
		return time_rate;
	}

	public void setTime_rate(long time_rate) {
		this.time_rate = time_rate;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}

	public String getImg_btn() {
		return img_btn;
	}

	public void setImg_btn(String img_btn) {
		this.img_btn = img_btn;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a change made through it shows up in
	 * this object.
	 */
	public List<Double> getBtn_position() {
		return btn_position;
	}

	public void setBtn_position(List<Double> btn_position) {
		this.btn_position = btn_position;
	}

	public AdvertisementLink getLink() {
		return link;
	}

	public void setLink(AdvertisementLink link) {
		this.link = link;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getImg_bg() {
		return img_bg;
	}

	public void setImg_bg(String img_bg) {
		this.img_bg = img_bg;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
