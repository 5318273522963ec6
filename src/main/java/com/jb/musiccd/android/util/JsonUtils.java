package com.jb.musiccd.android.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {

	/**
	 * Equal elements collapse to one entry in the HashSet.
	 */
	public static Set<Object> toSet(JSONArray array) throws JSONException {
		return JsonUtils.toSet(array, 0, new HashSet<Object>());
	}

	public static Object[] toArray(JSONArray array) throws JSONException {
		return JsonUtils.toArray(array, 0, new Object[array.length()]);
	}

	public static JSONArray toJsonArray(Set<?> set) throws JSONException {
		return JsonUtils.toJsonArray(set.iterator(), new JSONArray());
	}

	/**
	 * Recurses once per element, so stack depth grows with the array length.
	 */
	private static Set<Object> toSet(JSONArray array, int i, Set<Object> set) throws JSONException {
		if (i != array.length() && array != null) {
			set.add(array.get(i));
			set = JsonUtils.toSet(array, i + 1, set);
		}
		return set;
	}

	private static Object[] toArray(JSONArray array, int i, Object[] obj) throws JSONException {
		if (i != array.length()) {
			obj[i] = array.get(i);
			obj = JsonUtils.toArray(array, i + 1, obj);
		}
		return obj;
	}

	/**
	 * Element order follows the set's iterator; a HashSet defines no order.
	 */
	private static JSONArray toJsonArray(Iterator<?> iterator, JSONArray array) throws JSONException {

		if (iterator.hasNext()) {
			array.put(iterator.next());
			array = JsonUtils.toJsonArray(iterator, array);
		}

		return array;
	}

}
