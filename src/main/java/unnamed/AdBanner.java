/*
 * Carries one banner advertisement's settings as a Serializable bean: an id and name, a status,
 * start, end, created and updated times, a time rate, a background image, a duration, a position,
 * a can_closed flag and a link. Each field is written only through its setter and read back
 * unchanged. Nothing checks ranges or consistency between fields, so a caller can store an
 * end_time earlier than start_time or a negative duration. Unset fields keep Java defaults: 0 for
 * the numbers, false for can_closed, and null for the strings and link.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementLink;
import java.io.Serializable;

public class AdBanner implements Serializable {
	private String id;
	/**
	 * Any int is accepted here; this class defines no allowed status values.
	 */
	private int status;
	/**
	 * Every timestamp field is a long, and this class fixes no unit or time zone for it.
	 */
	private long created_at;
	private boolean can_closed;
	private String name;
	private long time_rate;
	private long start_time;
	private long updated_at;
	/**
	 * Serializing a banner also writes link, so AdvertisementLink must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private AdvertisementLink link;
	private long end_time;
	private String img_bg;
	private int duration;
	/**
	 * position is stored as given; no bounds are checked.
	 */
	private int position;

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

	public boolean isCan_closed() {
		return can_closed;
	}

	public void setCan_closed(boolean can_closed) {
		this.can_closed = can_closed;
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
