/*
 * An ActiveAndroid row that holds one cached entity as JSON text, keyed by entity id and tagged
 * with its category name and refresh time. getData parses that JSON into a map with Jackson on
 * first use and keeps the result in memory.
 */
package com.zallarel.tiantian.model.cache;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

@Table(name = "cache_item")
public class CacheItem extends Model {
	@Column(name = "cate_name") 
	private String cateName;
	@Column(name = "entity_id") 
	private String entityId;
	@Column(name = "orig_json_data") 
	private String origJsonData;
	@Column(name = "refresh_time") 
	private long refreshTimestamp;
	
	/**
	 * The parsed form of origJsonData. It is not a column, so a row loaded from the database
	 * starts with null here.
	 */
	private Map<String, Object> data;

	private static ObjectMapper jackson = new ObjectMapper();

	/**
	 * The query filters only on entity_id, not on the category, and returns the first match or
	 * null.
	 */
	public static CacheItem findItemOfEntityId(String entityId) {
		return new Select().from(CacheItem.class)
				.where("entity_id = ?", entityId).executeSingle();
	}

	public String getCateName() {
		return cateName;
	}

	public Map<String, Object> getData() {
		if(data == null) {
			try {
				data = jackson.readValue(origJsonData, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getOrigJsonData() {
		return origJsonData;
	}

	public long getRefreshTimestamp() {
		return refreshTimestamp;
	}

	public void setCateName(String value) {
		cateName = value;
	}

	public void setData(Map<String, Object> value) {
		data = value;
	}

	public void setEntityId(String value) {
		entityId = value;
	}

	public void setOrigJsonData(String value) {
		origJsonData = value;
	}

	public void setRefreshTimestamp(long timestamp) {
		refreshTimestamp = timestamp;
	}
}
