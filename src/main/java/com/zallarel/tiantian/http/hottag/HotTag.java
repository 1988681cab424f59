/*
 * Wraps a list of Category items under data; it is separate from the newdiscovery HotTag that has
 * the same simple name.
 */
package com.zallarel.tiantian.http.hottag;

import java.util.List;
import unnamed.Category;

/**
 * 发布页的热门话题
 */
public class HotTag implements java.io.Serializable {

	private List<Category> data;

	public List<Category> getData() {
		return data;
	}

	public void setData(List<Category> data) {
		this.data = data;
	}
}
