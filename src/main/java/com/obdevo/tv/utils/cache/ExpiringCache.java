/*
 * Maps keys to expiry times in epoch milliseconds, and a key reads as present only until its
 * stored time passes. get, put and remove are overridden so they go through the synchronized
 * methods. get checks expiry via containsKey, which drops stale entries as it finds them; nothing
 * else here purges them.
 */
package com.obdevo.tv.utils.cache;

import java.util.concurrent.ConcurrentHashMap;

public class ExpiringCache<K, V> extends ConcurrentHashMap<K, Long> {
    @Override
    public Long get(Object key) {
        return getIfValid(key);
    }

    @Override
    public Long put(K key, Long value) {
        return putWithTimestamp(key, value);
    }

    @Override
    public Long remove(Object key) {
        return removeEntry(key);
    }

    public ExpiringCache(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor, 16);
    }

    public ExpiringCache() {
        super();
    }

    public synchronized Long getIfValid(Object key) {
        if (containsKey(key)) {
            // Returns the expiry time, not a cached value; an expired key gives null and has
            // already been removed by containsKey.
            final Long value = super.get(key);
            return value;
        } else {
            return null;
        }
    }

    public synchronized Long putWithTimestamp(K k, Long v) {
        // Any earlier entry, live or expired, is removed before the new expiry time is stored.
        if (containsKey(k)) {
            removeEntry(k); // 删除已经过旧的。
        }
        return super.put(k, v);
    }

    // An entry counts as present only while its stored time lies in the future; expired entries are removed.
    @Override public synchronized boolean containsKey(Object key) {
        final Long t = super.get(key);
        final boolean flag;
        if (t != null && System.currentTimeMillis() < t) {
            flag = true;
        } else {
            removeEntry(key);
            flag = false;
        }
        return flag;
    }

    public synchronized Long removeEntry(Object key) {
        return super.remove(key);
    }

    @Override public synchronized void clear() {
        super.clear();
    }
}
