/*
 * Holds a single tag name found by search, with no id or count.
 */
package com.zallarel.tiantian.http.beans.search;

/**
 * 搜索到的标签
 */
public class Tags implements java.io.Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
