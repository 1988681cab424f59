/*
 * Mutable record of a member shown on a mark place detail: login name, id, avatar, fan count and
 * three sign-in counters, exposed by plain getters and setters and printed by toString.
 */
package com.zallarel.tiantian.http.beans.mine;

public class MarkPlaceDetailMember {
	private String login_name;
	/**
	 * The int counters default to 0 until a setter runs, so an unset count cannot be told apart
	 * from a real zero.
	 */
	private int sign_in;
	private int fans;
	private String avatar;
	private int master_sign_in;
	private String id;
	private int master_sign_in_all;
	
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public int getSign_in() {
		return sign_in;
	}
	public void setSign_in(int sign_in) {
		this.sign_in = sign_in;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getMaster_sign_in() {
		return master_sign_in;
	}
	public void setMaster_sign_in(int master_sign_in) {
		this.master_sign_in = master_sign_in;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getMaster_sign_in_all() {
		return master_sign_in_all;
	}
	public void setMaster_sign_in_all(int master_sign_in_all) {
		this.master_sign_in_all = master_sign_in_all;
	}
	@Override
	public String toString() {
		return "MarkPlaceDetailMember [login_name=" + login_name
				+ ", sign_in=" + sign_in + ", fans=" + fans + ", avatar="
				+ avatar + ", master_sign_in=" + master_sign_in + ", id=" + id
				+ ", master_sign_in_all=" + master_sign_in_all + "]";
	}
}
