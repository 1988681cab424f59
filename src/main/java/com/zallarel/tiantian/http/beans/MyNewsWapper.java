package com.zallarel.tiantian.http.beans;

import java.util.List;

/**
 * Pairs one UserInfo with a list of MyNews entries.
 */
public class MyNewsWapper {
	private UserInfo memberinfo;
	
	private List<MyNews> data;


	public UserInfo getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(UserInfo memberinfo) {
		this.memberinfo = memberinfo;
	}

	public List<MyNews> getData() {
		return data;
	}

	public void setData(List<MyNews> data) {
		this.data = data;
	}
}
