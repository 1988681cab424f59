/*
 * A singleton in-memory index of CacheItem objects keyed by entity id, shared by categories so
 * that one entity maps to one object. Lookups fall back to the database and pool whatever they
 * find. Writes set the data, its JSON text and a fresh timestamp, and they save only when asked.
 */
package com.zallarel.tiantian.model.cache;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Singleton
public class CacheItemPool {

	/**
	 * A WeakHashMap, whose entries the garbage collector may drop once their key is no longer
	 * strongly reachable. The 100 is only the starting capacity.
	 */
	private Map<String, CacheItem> pool = new WeakHashMap<String, CacheItem>(100);
	private static ObjectMapper jackson = new ObjectMapper();

	private void addOrUpdateItemRefreshTimestamp(CacheItem item, boolean notSaved) {
		if(item != null) {
			item.setRefreshTimestamp(System.currentTimeMillis());
			// An item with the same entity id replaces the earlier pooled one.
			pool.put(item.getEntityId(), item);
			if(notSaved) {
				item.save();
			}
		}
	}
	
	public void addOrUpdateItemWithData(CacheItem item, Map<String, Object> data, boolean notSaved) {
		item.setData(data);
		try {
			// If serialization fails, the stack trace is printed and origJsonData keeps its old
			// value; the timestamp and pooling still happen.
			item.setOrigJsonData(jackson.writeValueAsString(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		addOrUpdateItemRefreshTimestamp(item, notSaved);
	}
	
	public void clean() {
		pool.clear();
	}
	
	public CacheItem getItemOfEntityId(String entityId) {
		CacheItem item = pool.get(entityId);
		if(item == null) {
			// An item loaded from the database is pooled with its stored timestamp, but it is not
			// saved.
			item = CacheItem.findItemOfEntityId(entityId);
			if(item != null) {
				pool.put(item.getEntityId(), item);
			}
		}
		return item;
	}
	
	public List<CacheItem> getItemsInRefList(List<CacheItemRef> refs) {
		ArrayList<CacheItem> items = new ArrayList<CacheItem>(refs.size());
		for(CacheItemRef ref : refs) {
			CacheItem item = this.getItemOfEntityId(ref.getEntityId());
			if(item != null) {
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * Checks only the in-memory pool, never the database.
	 */
	public boolean isItemExists(String entityId) {
		return pool.get(entityId) != null;
	}
	
	public void removeItem(String entityId, boolean fromDB) {
		pool.remove(entityId);
		if(fromDB) {
			CacheItem item = CacheItem.findItemOfEntityId(entityId);
			if(item != null) {
				item.delete();
			}
		}
	}
	
	public void syncCacheItemsToDB(List<String> entityIds) {
		for(String entityId : entityIds) {
			CacheItem item = pool.get(entityId);
			// Ids that are no longer pooled are skipped; nothing is loaded from the database here.
			if(item != null) {
				item.save();
			}
		}
	}
	
}
