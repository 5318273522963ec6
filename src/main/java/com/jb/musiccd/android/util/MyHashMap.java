/*
 * HashMap whose lookups give a fallback instead of null: "暂无" for get, getObject and getString,
 * and "0" for getInt.
 */
package com.jb.musiccd.android.util;

import java.util.HashMap;

/**
 * 取值时，缺失或为null的键返回默认值，默认值不存入（getInt除外）
 */
public class MyHashMap<K, V> extends HashMap<K, V> {
	@Override
	public V get(Object key) {
		// The fallback string is cast to V without a check, so a caller expecting another type
		// fails with ClassCastException when it uses the result.
		V value = (V) "暂无";
		if (!super.containsKey(key) || super.get(key) == null) {
			return value;
		}
		return super.get(key);
	}
	
	public V getObject(K key) {
		V value = (V) "暂无";
		if (!super.containsKey(key) || super.get(key) == null) {
			return value;
		}
		return super.get(key);
	}

	public String getString(K key) {
		V value = (V) "暂无";
		if (!super.containsKey(key) || super.get(key) == null) {
			return (String) value;
		}
		// Non-string values come back through toString, so a list value yields its list text.
		return super.get(key).toString();
	}

	public int getInt(K key) {
		V value = (V) "0";
		if (!super.containsKey(key) || super.get(key) == null) {
			// Unlike the other getters, this one stores "0" under a missing or null key, so the
			// map changes and containsKey is true afterwards.
			super.put(key, value);
		}
		// "12" gives 12; text that is not an integer throws NumberFormatException.
		return Integer.parseInt(super.get(key).toString());
	}
}
