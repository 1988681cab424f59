/*
 * Refreshes one named category in a shared in-memory cache from lists of raw maps, using a closure
 * to derive each entity id. addToCache replaces the category and, when asked, deletes the old
 * category and ref rows in a transaction before saving the new ones. insertToCache merges into an
 * existing category, or falls back to addToCache without database writes. onDBOperationFinish, if
 * set, runs after the database work.
 */
package com.zallarel.tiantian.model.cache;

import com.activeandroid.query.Delete;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheRefresher {
	private Map<String, CacheCategory> memoryCache;
	private CacheItemPool itemPool;
	private String cateName;
	private Closure<Map<String, Object>, String> entityIdGetter;
	private Closure<Void, Void> onDBOperationFinish;
	
	CacheRefresher(Map<String, CacheCategory> cache, 
			CacheItemPool pool, String cateName, Closure<Map<String, Object>, String> entityIdGetter) {
		this.memoryCache = cache;
		this.itemPool = pool;
		this.entityIdGetter = entityIdGetter;
		this.cateName = cateName;
	}
	
	public void addToCache(final List<Map<String, Object>> listData, boolean isInSQLiteTransaction) {
		// A null or empty list leaves both the memory cache and the database untouched.
		if(listData == null || listData.isEmpty()) {
			return;
		}
		
		final CacheCategory category = new CacheCategory();
		category.setCacheItemPool(itemPool);
		category.setName(cateName);
		category.setRefreshTime(System.currentTimeMillis());
		
		for(Map<String, Object> data : listData) {
			category.addItemFromRawData(data, entityIdGetter.doBusiness(data));
		}
		
		// The memory cache is replaced before any database work, so it holds the new category even
		// when nothing is written.
		memoryCache.put(cateName, category);
		
		if(isInSQLiteTransaction) {
			// The delete, the save and the callback all run inside one transaction.
			DBUtils.doInTransaction(new Closure<Void, Void>() {
				public Void doBusiness(Void voi) {
					//删除原有缓存数据
					removeAllCachedDataInDBWithCateName(cateName);
					//保存新数据
					saveDataToDB(category);
					if(onDBOperationFinish != null) {
						onDBOperationFinish.doBusiness(null);
					}
					return null;
				}
			});
		}
	}
	
	public void insertToCache(List<Map<String, Object>> listData) {
		CacheCategory category = memoryCache.get(cateName);
		if(category == null) {
			// On this path nothing is written to the database and the callback is not run.
			addToCache(listData, false);
		} else {
			if(listData != null) {
				final ArrayList<CacheItem> items = new ArrayList<CacheItem>(listData.size());
				for(Map<String, Object> data : listData) {
					String entityId = entityIdGetter.doBusiness(data);
					CacheItem item = itemPool.getItemOfEntityId(entityId);
					// Only ids already in the pool or the database are collected for the
					// transaction below. New ids reach the category and the pool but are not saved
					// there.
					if(item != null) {
						item.setData(data);
						items.add(item);
					}
					if(category != null) {
						category.addItemFromRawData(data, entityId);
					}
				}
				DBUtils.doInTransaction(new Closure<Void, Void>() {
					public Void doBusiness(Void voi) {
						for(CacheItem item : items) {
							itemPool.addOrUpdateItemWithData(item, item.getData(), true);
						}
						return null;
					}
				});
				// Unlike in addToCache, the callback runs after the transaction returns rather
				// than inside it.
				if(onDBOperationFinish != null) {
					onDBOperationFinish.doBusiness(null);
				}
			}
		}
	}
	
	private void removeAllCachedDataInDBWithCateName(String cateName) {
		new Delete().from(CacheCategory.class).where("name = ?", cateName).execute();
		new Delete().from(CacheItemRef.class).where("cate_name = ?", cateName).execute();
	}
	
	private void saveDataToDB(CacheCategory category) {
		category.save();
		category.saveItems();
	}
	
	public void setOnDBOperationFinish(Closure<Void, Void> closure) {
		onDBOperationFinish = closure;
	}
	
}
