/*
 * Wraps a HashMap created with the given initial capacity and forwards each call to it; putAll
 * copies another KeyedMap's entries in, and values returns the HashMap's own values view rather
 * than a snapshot.
 */
package com.zaltero.sdk;

import java.util.Collection;
import java.util.HashMap;

class KeyedMap<K, V> {
    private HashMap<K, V> map;

    public KeyedMap(int capacity) {
        map = new HashMap<K, V>(capacity);
    }

    public V get(K key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public Collection<V> values() {
        return map.values();
    }

    public void putAll(KeyedMap<K, V> map) {
        this.map.putAll(map.map);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
