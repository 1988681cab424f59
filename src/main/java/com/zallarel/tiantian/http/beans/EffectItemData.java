/*
 * Groups a list of EffectSticker under a group name and an order number, and implements
 * Serializable so the whole group can be serialized with its stickers.
 */
package com.zallarel.tiantian.http.beans;

import java.io.Serializable;
import java.util.List;

public class EffectItemData implements Serializable {
	private int order_no;
	private String group_name;
	/**
	 * The stickers in this group, held by reference. Their own order_no fields are separate from
	 * this group's order_no.
	 */
	private List<EffectSticker> stickers;

	public int getOrder_no() {
		return order_no;
	}

	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public List<EffectSticker> getStickers() {
		return stickers;
	}

	public void setStickers(List<EffectSticker> stickers) {
		this.stickers = stickers;
	}
}
