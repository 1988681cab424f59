/*
 * Keeps a named, ordered list of cache entries as CacheItemRef rows that point by entity id at
 * CacheItem records in a shared CacheItemPool. Adding raw data reuses the pooled or stored item or
 * creates one, updates it in the pool, and inserts a ref at the given position. saveItems writes
 * each ref and then the pooled items they name. The pool must be set first.
 */
package com.zallarel.tiantian.model.cache;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Table(name = "cache_category")
public class CacheCategory extends Model {

	@Column(name = "name") 
	private String name;
	@Column(name = "refresh_time") 
	private long refreshTime;
	
	private List<CacheItemRef> itemRefs = new ArrayList<CacheItemRef>();
	/**
	 * has to be set manually before use
	 */
	private CacheItemPool itemPool;
	
	public void setCacheItemPool(CacheItemPool pool) {
		itemPool = pool;
	}
	
	/**
	 * A null item adds nothing. The index follows List.add, so it must lie between 0 and the
	 * current size.
	 */
	private void addItem(CacheItem item, int index) {
		if(item != null) {
			CacheItemRef ref = new CacheItemRef();
			ref.setEntityId(item.getEntityId());
			ref.setCateName(this.name);
			itemRefs.add(index , ref);
		}
	}
	
	private void addItemWithData(CacheItem item, Map<String, Object> data, int index) {
		addItem(item, index);
		// The false flag only updates the item in the pool; saveItems writes it later.
		itemPool.addOrUpdateItemWithData(item, data, false);
	}

	void addItem(CacheItem item) {
		addItem(item, itemRefs.size());
	}
	
	public void addItemFromRawData(Map<String, Object> data, String entityId) {
		addItemFromRawData(data, entityId, itemRefs.size());
	}
	
	public void addItemFromRawData(Map<String, Object> data, String entityId, int index) {
		CacheItem item = itemPool.getItemOfEntityId(entityId);
		if(item == null) {
			item = new CacheItem();
			item.setCateName(name);
			item.setEntityId(entityId);
		}
		addItemWithData(item, data, index);
	}
	
	public List<CacheItem> getCacheItems() {
		// Refs whose id resolves in neither the pool nor the database are skipped, so the result
		// can be shorter than the ref list.
		return itemPool.getItemsInRefList(itemRefs);
	}
	
	public String getName() {
		return name;
	}
	
	public List<Map<String, Object>> getRawDataList() {
		List<CacheItem> items = getCacheItems();
		ArrayList<Map<String, Object>> rawData = new ArrayList<Map<String, Object>>(items.size());
		for(CacheItem item : items) {
			rawData.add(item.getData());
		}
		return rawData;
	}
	
	public long getRefreshTime() {
		return refreshTime;
	}
	
	public void removeAllItems() {
		// Only the refs are dropped; the items stay in the pool and in the database.
		itemRefs.clear();
	}
	
	public void removeItemByEntityId(String entityId) {
		Iterator<CacheItemRef> it = itemRefs.iterator();
		while(it.hasNext()) {
			// Ids are compared ignoring case, and only the first matching ref is removed.
			if(it.next().getEntityId().equalsIgnoreCase(entityId)) {
				it.remove();
				break;
			}
		}
	}
	
	public void saveItems() {
		ArrayList<String> entitiyIds = new ArrayList<String>(itemRefs.size());
		for(CacheItemRef ref : itemRefs) {
			entitiyIds.add(ref.getEntityId());
			ref.save();
		}
		itemPool.syncCacheItemsToDB(entitiyIds);
	}
	
	public void setName(String value) {
		name = value;
	}
	
	public void setRefreshTime(long time) {
		refreshTime = time;
	}
	
}
