/*
 * Holds a version number and a list of EffectItemData groups, and implements Serializable so the
 * whole set can be serialized.
 */
package com.zallarel.tiantian.http.beans;

import java.io.Serializable;
import java.util.List;

public class NewEffect implements Serializable {
	/**
	 * Stored as a long, so the version can be larger than an int holds.
	 */
	private long new_version;
	private List<EffectItemData> effect_data;

	public long getNew_version() {
		return new_version;
	}

	public void setNew_version(long new_version) {
		this.new_version = new_version;
	}

	@Override
	public String toString() {
		// Reads the list through its getter, so an override of getEffect_data would change this
		// output.
		return "NewEffect [new_version=" + new_version + ", effect_data="
				+ getEffect_data() + "]";
	}

	public List<EffectItemData> getEffect_data() {
		return effect_data;
	}

	public void setEffect_data(List<EffectItemData> effect_data) {
		this.effect_data = effect_data;
	}

}
