/*
 * Describes one hot user: member id, name, avatar, introduction, an int relationship code and a
 * list of PhotoInfo shares. Every setter stores its argument unchanged, and the list is kept by
 * reference.
 */
package com.zallarel.tiantian.http.beans.newdiscovery;

import java.util.List;
import com.zallarel.tiantian.http.beans.PhotoInfo;

/**
 * 热门用户
 */
public class HotUser implements java.io.Serializable {

	private String member_id;
	private String name;
	private String avatar;
	private String introduction;
	/**
	 * relationship is a bare int code; nothing here names its values, so any code that reads it
	 * must bring its own meanings.
	 */
	private int relationship;
	private List<PhotoInfo> shares;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public List<PhotoInfo> getShares() {
		return shares;
	}

	public void setShares(List<PhotoInfo> shares) {
		this.shares = shares;
	}
}
