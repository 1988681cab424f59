/*
 * Carries one AdvertisementFull-style entry's settings as a Serializable bean: an id and name, a
 * status, created, updated, start and end times, a time rate, a background image, a button image
 * with its position values, a duration and a link. Values go in through setters and come back
 * unchanged. No field is checked against another, so end_time may precede start_time. Unset
 * numbers read 0 and unset references read null.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementLink;
import java.io.Serializable;
import java.util.List;

public class AdFull implements Serializable {
	private String id;
	private int status;
	private long created_at;
	private String name;
	private long time_rate;
	private long start_time;
	private long updated_at;
	private String img_btn;
	/**
	 * Holds any number of Double values; nothing checks their count or order. Serializing this
	 * object also needs the List implementation passed to setBtn_position to be Serializable.
	 */
	private List<Double> btn_position;
	/**
	 * Serializing writes link too, so AdvertisementLink must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private AdvertisementLink link;
	private long end_time;
	private String img_bg;
	private int duration;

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
	 * Returns the stored list itself, not a copy, and null until it is set.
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
