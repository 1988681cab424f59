/*
 * Keeps cached entity data grouped into named categories, in three layers: a weak in-memory map of
 * CacheCategory objects, a shared CacheItemPool holding item data by entity id, and ActiveAndroid
 * tables for categories, category-to-entity refs and items. Reads look in memory first and fall
 * back to findCategoryInDB, which rebuilds a category from its ref rows by pulling each item from
 * the pool, and usually store the result back in memory. Refreshes are handed to a caller-supplied
 * closure as CacheRefresher objects when a category's or item's refresh time is older than the
 * timeout. The pool must be injected through setItemPool before other calls, since most paths use
 * it without a null check.
 */
package com.zallarel.tiantian.model.cache;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.utils.DBUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Singleton
public class DataCacheService {

	/**
	 * 种类名称到本地缓存种类的映射表<br/>
	 * 使用HashMap以及用不会被引用的WeakReference修饰的key来保存数据
	 */
	private Map<String, CacheCategory> memoryCache = new WeakHashMap<String, CacheCategory>();

	/**
	 * Shared with every CacheCategory loaded here and every CacheRefresher created here; set only
	 * through setItemPool.
	 */
	private CacheItemPool itemPool;

	/**
	 * 根据缓存种类名称, 在数据库中查找缓存种类<br/>
	 * 找到后与结点池关联并返回种类, 反之返回null
	 * 
	 * @param categoryName
	 *            缓存种类名称
	 * @return 缓存种类
	 */
	private CacheCategory findCategoryInDB(String categoryName) {

		// Categories are matched by name only; executeSingle gives null when no row matches, which
		// is the only case in which this method returns null.
		CacheCategory cacheCategory = (CacheCategory) new Select()
				.from(CacheCategory.class)
				.where("name = ?", categoryName)
				.executeSingle();

		if (cacheCategory != null) {

			cacheCategory.setCacheItemPool(itemPool);

			List<CacheItemRef> cacheItemRefList = new Select()
					.from(CacheItemRef.class)
					.where("cate_name = ?", categoryName)
					.execute();

			// Each ref row links this category to one entity id; the item data is looked up in the
			// pool by that id rather than stored with the ref.
			for (CacheItemRef ref : cacheItemRefList) {
				if (ref != null) {
					CacheItem cacheItem = itemPool.getItemOfEntityId(ref
							.getEntityId());
					cacheCategory.addItem(cacheItem);
				}
			}

			return cacheCategory;
		} else {
			return null;
		}
	}

	public void addSingleDataToCache(final String cacheCategoryName,
			final String entityId, final Map<String, Object> rawData,
			final boolean shouldReplaceInItemPool) {

		// The closure ignores its map argument and always yields the given entityId, which fits
		// because the list passed to insertToCache holds exactly one map.
		new CacheRefresher(memoryCache, itemPool, cacheCategoryName,
				new Closure<Map<String, Object>, String>() {

					@Override
					public String doBusiness(Map<String, Object> argument) {
						return entityId;
					}
				}).insertToCache(new ArrayList<Map<String,Object>>(1){
						{ add(rawData); }
				});
	}

	/**
	 * Memory and pool are emptied on every call; database rows go only when shouldRemoveFromDB is
	 * true, and then all three deletions run inside one transaction.
	 */
	public void cleanCache(boolean shouldRemoveFromDB) {
		memoryCache.clear();
		itemPool.clean();
		if (shouldRemoveFromDB) {
			DBUtils.doInTransaction(new Closure<Void, Void>() {

				@Override
				public Void doBusiness(Void argument) {

					CacheCategory.delete(CacheCategory.class);
					CacheItemRef.delete(CacheItemRef.class);
					CacheItem.delete(CacheItem.class);
					return null;
				}
			});

		}
	}

	/**
	 * Only the category row and its ref rows are removed; CacheItem rows and pool entries stay, so
	 * other categories that refer to the same entity ids can still resolve them.
	 */
	public void deleteCachedData(final String categoryName,
			boolean shouldRemoveFromDB) {
		memoryCache.remove(categoryName);
		if (shouldRemoveFromDB) {
			DBUtils.doInTransaction(new Closure<Void, Void>() {

				@Override
				public Void doBusiness(Void argument) {
					new Delete().from(CacheCategory.class)
							.where("name = ?", categoryName).execute();
					new Delete().from(CacheItemRef.class)
							.where("cate_name = ?", categoryName).execute();
					return null;
				}
			});
		}
	}

	/**
	 * Only categories currently held in memory lose the entity here, whereas the ref delete below
	 * covers every category in the database; the two deletes there run without a transaction.
	 */
	public void deleteCachedDataInAllCategory(String entityId,
			boolean shouldRemoveFromDB) {
		Collection<CacheCategory> categories = memoryCache
				.values();
		for (CacheCategory category : categories) {
			category.removeItemByEntityId(entityId);
		}
		itemPool.removeItem(entityId, shouldRemoveFromDB);
		if (shouldRemoveFromDB) {
			new Delete().from(CacheItemRef.class)
					.where("entity_id = ?", entityId).execute();
			new Delete().from(CacheItem.class)
					.where("entity_id = ?", entityId).execute();
		}
	}
	
	/**
	 * 仅从缓存中删除某条数据
	 * 
	 * @param categoryName 缓存种类名称
	 * @param entityId 实体ID
	 */
	public void deleteCachedDataOnly(final String categoryName, String entityId){
		
		// Memory only: if the category is not in memoryCache nothing happens, and database rows
		// and the pool entry are left as they are.
		CacheCategory category = memoryCache.get(categoryName);
		if (category != null)
			category.removeItemByEntityId(entityId);
		
	}

	/**
	 * 根据缓存种类名称获取cache中整个缓存列表中的数据(如果该cache尚未从持久化层中获取数据, 则同步从<br/>
	 * 持久化层中同步获取)
	 * 
	 * @param categoryName
	 *            缓存种类名称
	 * @return 整个缓存列表
	 */
	public List<Map<String, Object>> getAndRefreshCachedData(
			String categoryName, Closure<CacheRefresher, Void> refreshOperator,
			final Closure<Map<String, Object>, String> getEntityIdOperator,
			int refreshTimeoutSeconds) {

		// Three outcomes: found in memory, found in the database, or found nowhere. Example with
		// refreshTimeoutSeconds 5: a category refreshed 10000 ms ago gives 10000 > 5000, so
		// refreshOperator receives a refresher before the list is read; one refreshed 3000 ms ago
		// is returned without a refresh.
		CacheCategory category = memoryCache.get(categoryName);
		if (category == null) {

			if ((category = findCategoryInDB(categoryName)) != null) {

				memoryCache.put(categoryName, category);
				category.setCacheItemPool(itemPool);

				if ((System.currentTimeMillis() - category
						.getRefreshTime()) > refreshTimeoutSeconds * 1000) {
					CacheRefresher refresher = new CacheRefresher(
							memoryCache, itemPool, categoryName,
							getEntityIdOperator);
					refreshOperator.doBusiness(refresher);
				}
			} else {
				// With no category in memory or database a refresh is always requested, yet null
				// is returned after refreshOperator has run.
				CacheRefresher refresher = new CacheRefresher(memoryCache,
						itemPool, categoryName, getEntityIdOperator);
				refreshOperator.doBusiness(refresher);
				return null;
			}
		} else {

			if ((System.currentTimeMillis() - category
					.getRefreshTime()) > refreshTimeoutSeconds * 1000) {
				CacheRefresher refresher = new CacheRefresher(memoryCache,
						itemPool, categoryName, getEntityIdOperator);
				refreshOperator.doBusiness(refresher);
			}
			category.setCacheItemPool(itemPool);
		}

		// The list is read after refreshOperator returns, so it contains refreshed data only if
		// the operator inserted it before returning.
		return category.getRawDataList();
	}

	public CachedData getAndRefreshSingleCachedData(String categoryName,
			final String entityId,
			Closure<CacheRefresher, Void> refreshOperator,
			int refreshTimeoutSeconds) {

		// Lookup is by entity id in the pool alone; categoryName only names the category the
		// refresher writes into. If nothing is cached, no refresh is triggered and null is
		// returned.
		CachedData cachedData = getCachedDataOfEntityId(entityId);

		if (cachedData != null) {
			if ((System.currentTimeMillis() - cachedData.getRefreshTime()) > refreshTimeoutSeconds * 1000) {
				CacheRefresher refresher = new CacheRefresher(memoryCache,
						itemPool, categoryName, new Closure<Map<String, Object>, String>() {

							@Override
							public String doBusiness(Map<String, Object> argument) {
								
								return entityId;
							}
						});

				refreshOperator.doBusiness(refresher);
			}
		}

		// The returned CachedData was built before any refresh was requested, so its refresh time
		// is the one read before the refresh.
		return cachedData;
	}

	/**
	 * 获取整个缓存列表中的数据(缓存中没有时从持久化层获取)
	 * 
	 * @param cacheCategoryName
	 *            缓存种类名称
	 * @return 整个缓存列表
	 */
	public List<Map<String, Object>> getCachedData(String cacheCategoryName) {
		// A category loaded from the database is kept in memoryCache so the next call skips the
		// query; null means the category exists in neither place.
		CacheCategory category = memoryCache
				.get(cacheCategoryName);

		if (category != null) {
			return category.getRawDataList();
		}

		if ((category = findCategoryInDB(cacheCategoryName)) != null) {
			memoryCache.put(cacheCategoryName, category);
			return category.getRawDataList();
		}

		return null;
	}

	/**
	 * 根据缓存实体ID获取某个实体的数据
	 * 
	 * @param cacheCategoryName
	 *            缓存种类名称
	 * @param cacheEntityId
	 *            缓存实体ID
	 * @return 该实体的数据
	 */
	public Map<String, Object> getCachedData(String cacheCategoryName,
			String cacheEntityId) {

		CacheCategory category = memoryCache
				.get(cacheCategoryName);
		CacheItem cacheItem = null;
		if (category != null) {
			for (CacheItem item : category.getCacheItems()) {
				if (item.getEntityId().equals(cacheEntityId)) {
					cacheItem = item;
					break;
				}
			}
			if (cacheItem != null)
				return cacheItem.getData();
		}

		// Reached when the category is missing from memory or lacks the entity. The category is
		// reloaded from the database even if memory already had it, and the pool lookup below is
		// by entity id alone, so a hit does not depend on the entity being listed in this
		// category.
		category = findCategoryInDB(cacheCategoryName);

		if (category != null) {
			cacheItem = itemPool.getItemOfEntityId(cacheEntityId);

			if (cacheItem != null) {
				// An existing in-memory category is not replaced by the freshly loaded one.
				if (!memoryCache.containsKey(cacheCategoryName))
					memoryCache.put(cacheCategoryName, category);
			} else {
				return null;
			}

			return cacheItem.getData();
		}

		return null;
	}

	public CachedData getCachedDataOfEntityId(String entityId) {

		// The result pairs the pool item's data with its refresh timestamp; null when the pool has
		// no item for that id.
		CacheItem cacheItem = itemPool.getItemOfEntityId(entityId);
		Log.d("CachedData", "" + cacheItem);

		if (cacheItem == null)
			return null;
		else
			return new CachedData(cacheItem.getData(),
					cacheItem.getRefreshTimestamp());
	}

	/**
	 * 根据缓存种类名称获取其中数据的刷新时间
	 * 
	 * @param categoryName
	 *            缓存种类名称
	 * @return 数据的刷新时间
	 */
	public long getRefreshTime(String categoryName) {

		// A category found only in the database is not added to memoryCache here. Unknown
		// categories give 0, so an elapsed-time check against currentTimeMillis treats them as
		// long overdue.
		CacheCategory category = memoryCache.get(categoryName);
		Log.d("localCacheCategory1", "" + category);
		if (category != null)
			return category.getRefreshTime();

		category = findCategoryInDB(categoryName);

		if (category == null)
			return 0;

		return category.getRefreshTime();
	}

	/**
	 * 添加或者更新某个实体的数据<br/>
	 * 如果新的数据已经存在于缓存列表中，则原数据会被移动到指定位置(从0开始, 0代表第一项)，<br/>
	 * 其数据也会被新的数据取代; 如果新的数据在缓存列表中不存在, 则该数据会被添加到指定位置
	 * 
	 * @param cacheCategoryName
	 *            缓存种类名称
	 * @param entityId
	 *            实体ID
	 * @param insertAndMoveToPositionFromStart
	 *            插入或者移动到的位置(从0开始, 0代表第一项)
	 * @param rawData
	 *            实体数据
	 * @param shouldReplaceInItemPool
	 *            是否替换掉在结点池中的数据
	 * 
	 */
	public void insertSingleDataToCache(String cacheCategoryName,
			String entityId, int insertAndMoveToPositionFromStart,
			Map<String, Object> rawData, boolean shouldReplaceInItemPool) {

		CacheCategory category = memoryCache
				.get(cacheCategoryName);

		// Nothing happens when the category is not in memory, since the database is not consulted
		// here.
		if (category != null) {

			category.addItemFromRawData(rawData, entityId,
					insertAndMoveToPositionFromStart);

			// After the item is placed in the category, the pool copy is updated only if the pool
			// already holds that entity.
			updateCachedData(entityId, rawData, shouldReplaceInItemPool);

		}
	}

	/**
	 * Guice calls this after construction; until then itemPool is null.
	 */
	@Inject
	public void setItemPool(CacheItemPool itemPool) {
		this.itemPool = itemPool;
	}

	/**
	 * 更新结点池中的某个实体数据
	 * 
	 * @param entityId
	 *            实体ID
	 * @param data
	 *            新的数据
	 * @param shouldReplaceInItemPool
	 *            是否替换掉在结点池中的数据
	 */
	public void updateCachedData(String entityId, Map<String, Object> data,
			boolean shouldReplaceInItemPool) {
		CacheItem cachedItem = itemPool.getItemOfEntityId(entityId);

		// Entity ids unknown to the pool are ignored; this method never creates pool items.
		if (cachedItem != null) {

			itemPool.addOrUpdateItemWithData(cachedItem, data,
					shouldReplaceInItemPool);
		}
	}

	/**
	 * 清空缓存cache中种类对应的数据, 并用新的数据列表重新填充<br/>
	 * 同时更新结点池中已有的实体数据
	 * 
	 * @param cacheCategoryName
	 *            缓存种类名称
	 * @param rawDataList
	 *            缓存种类对应的整个数据列表
	 * @param getEntityIdOperator
	 *            获取实体ID的对象
	 */
	public void updateCachedDataOnly(String cacheCategoryName,
			List<Map<String, Object>> rawDataList,
			Closure<Map<String, Object>, String> getEntityIdOperator) {
		CacheCategory category = memoryCache
				.get(cacheCategoryName);

		if (category != null) {
			// Existing items are dropped first, so the category ends up holding only the items
			// from rawDataList; pool entries are updated with shouldReplaceInItemPool false, and
			// categories not in memory are left untouched.
			category.removeAllItems();
			for (Map<String, Object> rawData : rawDataList) {

				String entityId = getEntityIdOperator.doBusiness(rawData);
				category.addItemFromRawData(rawData, entityId);
				updateCachedData(entityId, rawData, false);
			}
		}
	}

}
