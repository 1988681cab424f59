package com.zallarel.tiantian.http.beans;

import unnamed.News;
import java.util.List;

/**
 * Pairs one UserInfo with a list of News entries.
 */
public class MyNewsWapper {
	private UserInfo memberinfo;
	
	private List<News> data;


	public UserInfo getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(UserInfo memberinfo) {
		this.memberinfo = memberinfo;
	}

	public List<News> getData() {
		return data;
	}

	public void setData(List<News> data) {
		this.data = data;
	}
}
