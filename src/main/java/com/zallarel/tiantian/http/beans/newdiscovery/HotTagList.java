/*
 * Wraps only a list of newdiscovery HotTag items, the same type that HotList carries under the
 * same key.
 */
package com.zallarel.tiantian.http.beans.newdiscovery;

import java.util.List;

/**
 * 热门话题列表
 */
public class HotTagList implements java.io.Serializable {

	private List<HotTag> hot_tags;

	public List<HotTag> getHot_tags() {
		return hot_tags;
	}

	public void setHot_tags(List<HotTag> hot_tags) {
		this.hot_tags = hot_tags;
	}
}
