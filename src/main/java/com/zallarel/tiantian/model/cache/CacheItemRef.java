/*
 * An ActiveAndroid row that links a category name to an entity id. It records which entries belong
 * to a CacheCategory, while the data itself lives in CacheItem rows.
 */
package com.zallarel.tiantian.model.cache;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "cache_item_ref")
public class CacheItemRef extends Model {
	
	@Column(name = "cate_name") 
	private String cateName;
	@Column(name = "entity_id") 
	private String entityId;
	
	public String getCateName() {
		return cateName;
	}
	
	public String getEntityId() {
		return entityId;
	}
	
	public void setCateName(String value) {
		cateName = value;
	}
	
	public void setEntityId(String value) {
		entityId = value;
	}
}
