/*
 * Carries a path, a filter_id and two string lists through plain accessors that store and return
 * references unchanged. Nothing here ties effect_ids to effect_contents by length or order. It is
 * Serializable, and toString prints both lists through their own toString.
 */
package com.zallarel.tiantian.http.beans;

import java.io.Serializable;
import java.util.List;

public class PublishPhotoInfo implements Serializable{

	private String path;
	private String filter_id;
	private List<String> effect_ids;
	private List<String> effect_contents;
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilter_id() {
		return filter_id;
	}

	public void setFilter_id(String filter_id) {
		this.filter_id = filter_id;
	}

	public List<String> getEffect_ids() {
		return effect_ids;
	}

	public void setEffect_ids(List<String> effect_ids) {
		this.effect_ids = effect_ids;
	}

	public List<String> getEffect_contents() {
		return effect_contents;
	}

	public void setEffect_contents(List<String> effect_contents) {
		this.effect_contents = effect_contents;
	}

	@Override
	public String toString() {
		return "PublishPhotoInfo [path=" + path + ", filter_id=" + filter_id
				+ ", effect_ids=" + effect_ids + ", effect_contents="
				+ effect_contents + "]";
	}
	
	
}
