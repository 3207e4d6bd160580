/*
 * Keeps loaded regions by rid in an access-ordered LinkedHashMap capped at 27 entries. When a put
 * pushes the count past the cap, the least recently read or written region is evicted. All map
 * access is synchronized.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 片区缓存：按rid保存已加载的片区，超出容量时丢弃最久未用的片区
 */
public class RidAreaCacheQueue {
    //缓存片区数量，三个九宫格
    private static final int MAX_CACHE = 27;

    /**
     * Access order true means get also refreshes an entry, so regions that are searched survive
     * eviction.
     */
    private final LinkedHashMap<String, RegonData> cache = new LinkedHashMap<String, RegonData>(MAX_CACHE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RegonData> eldest) {
            return size() > MAX_CACHE;
        }
    };

    public synchronized RegonData getCache(String rid) {
        return cache.get(rid);
    }

    public synchronized void put(RegonData data) {
        // A region with an existing rid replaces the older entry.
        cache.put(data.rid, data);
    }

    /**
     * 在rid片区中查找离(x,y)最近的桩，片区未缓存时返回null
     */
    public PilePointModel search(String rid, double x, double y) {
        // The lock is held only for the lookup, not during the search.
        RegonData data = getCache(rid);
        return data == null ? null : data.search(x, y);
    }

    public synchronized void reset() {
        cache.clear();
    }
}
