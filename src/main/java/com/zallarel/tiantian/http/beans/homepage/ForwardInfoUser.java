/*
 * Names one forwarding member by id and display name; both Strings are stored unchanged, with no
 * checks.
 */
package com.zallarel.tiantian.http.beans.homepage;

/**
 * 转发人
 */
public class ForwardInfoUser implements java.io.Serializable {

	private String member_id;
	private String name;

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
}
