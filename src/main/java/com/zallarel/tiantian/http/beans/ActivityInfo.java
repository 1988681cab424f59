/*
 * Holds one activity's data as private fields with plain getters and setters, and implements
 * Serializable so an instance can be written out whole with Java serialization. Two identifier
 * fields, id and activity_id, back both getId and getActivity_id, and each of those methods falls
 * back to the other field under a different test. Equality and hash code depend only on
 * activity_title, so two records with the same title count as equal in hash-based collections even
 * when their ids differ.
 */
package com.zallarel.tiantian.http.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {
	private String mark_place;
	/**
	 * One of the two identifiers; getId and getActivity_id each choose between this and
	 * activity_id in their own way.
	 */
	private String id;
	private String rules;
	private String participate_by;
	/**
	 * Second identifier; setting it changes what getId returns whenever it is non-null.
	 */
	private String activity_id;
	private String timezone;

	private String picUrl;
	/**
	 * Unlike the int flags such as is_welfare and is_top_must, this flag is stored as a boolean,
	 * so it has a true or false accessor rather than a number.
	 */
	private boolean is_camera_must;
	private int activity_type;
	private String activity_title;
	private int is_welfare;
	// 地点
	private String activity_place;
	// 前三名
	private List<HotItem> top3;
	/**
	 * Stored apart from top3, so it need not match the size of that list.
	 */
	private int top_count;
	private String prize_info;
	private int is_long;
	private String banner_url;
	private int is_top_must;
	private int is_prize;
	private int prize_total_num;

	private List<PhotoInfo> shares;

	private String album_name;
	private String ranking_name;
	// 等级
	private int activity_level;
	private int activity_status;
	private int is_joined;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public boolean isIs_camera_must() {
		return is_camera_must;
	}

	public void setIs_camera_must(boolean is_camera_must) {
		this.is_camera_must = is_camera_must;
	}

	public List<HotItem> getTop3() {
		return top3;
	}

	public void setTop3(List<HotItem> top3) {
		this.top3 = top3;
	}

	public int getTop_count() {
		return top_count;
	}

	public void setTop_count(int top_count) {
		this.top_count = top_count;
	}

	public String getParticipate_by() {
		return participate_by;
	}

	public void setParticipate_by(String participate_by) {
		this.participate_by = participate_by;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getRanking_name() {
		return ranking_name;
	}

	public void setRanking_name(String ranking_name) {
		this.ranking_name = ranking_name;
	}

	public int getPrize_total_num() {
		return prize_total_num;
	}

	public void setPrize_total_num(int prize_total_num) {
		this.prize_total_num = prize_total_num;
	}

	public int getIs_joined() {
		return is_joined;
	}

	public void setIs_joined(int is_joined) {
		this.is_joined = is_joined;
	}

	public int getIs_top_must() {
		return is_top_must;
	}

	public void setIs_top_must(int is_top_must) {
		this.is_top_must = is_top_must;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public int getIs_welfare() {
		return is_welfare;
	}

	public void setIs_welfare(int is_welfare) {
		this.is_welfare = is_welfare;
	}

	public String getActivity_place() {
		return activity_place;
	}

	public void setActivity_place(String activity_place) {
		this.activity_place = activity_place;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	/**
	 * Prefers activity_id and uses id only when activity_id is null. An empty activity_id is still
	 * returned as is. With id "7" and activity_id "9" this returns "9".
	 */
	public String getId() {
		return activity_id == null ? id : activity_id;
	}

	/**
	 * Sets only id. getId keeps returning activity_id while that field is non-null.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getPrize_info() {
		return prize_info;
	}

	public void setPrize_info(String prize_info) {
		this.prize_info = prize_info;
	}

	public String getMark_place() {
		return mark_place;
	}

	public void setMark_place(String mark_place) {
		this.mark_place = mark_place;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public int getIs_long() {
		return is_long;
	}

	public void setIs_long(int is_long) {
		this.is_long = is_long;
	}

	public int getActivity_status() {
		return activity_status;
	}

	public int getIs_prize() {
		return is_prize;
	}

	public void setIs_prize(int is_prize) {
		this.is_prize = is_prize;
	}

	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}

	public int getActivity_level() {
		return activity_level;
	}

	public void setActivity_level(int activity_level) {
		this.activity_level = activity_level;
	}

	public List<PhotoInfo> getShares() {
		return shares;
	}

	public void setShares(List<PhotoInfo> shares) {
		this.shares = shares;
	}

	/**
	 * Prefers id, and TextUtils.isEmpty sends both a null and an empty id on to activity_id. With
	 * id "7" and activity_id "9" this returns "7", while getId returns "9".
	 */
	public String getActivity_id() {
		return !TextUtils.isEmpty(id) ? id : activity_id;
	}

	/**
	 * Sets only activity_id. getActivity_id keeps returning id while id is non-empty.
	 */
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	@Override
	public String toString() {
		// Reports only a few scalar fields. top3, shares, the URLs and activity_id are left out.
		return "ActivityInfo [is_long=" + is_long + ", activity_place="
				+ activity_place + ", activity_title=" + activity_title
				+ ", id=" + id + ", prize_info=" + prize_info + ", mark_place="
				+ mark_place + ", activity_type="
				+ activity_type + ", calculate_timebuckets=" + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// Compares titles only, reading the other object's title through its getter. If the other
		// title is null the result is false, even when this title is also null.
		ActivityInfo info = (ActivityInfo) obj;
		return info != null && info.getActivity_title() != null
				&& info.getActivity_title().equals(activity_title);
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, using 0 for a null title, so records
		// that are equal by title always share a hash.
		return activity_title == null ? 0 : activity_title.hashCode();
	}

}
