/*
 * Converts between org.json arrays and Java sets or object arrays by copying elements one at a
 * time in a loop. Each public method starts its private helper at index 0 or with a fresh iterator
 * and an empty target.
 */
package com.jb.musiccd.android.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {

	public static Set<Object> toSet(JSONArray array) throws JSONException {
		// Duplicates collapse in the HashSet: [1, 1, 2] gives a set of two elements.
		return JsonUtils.toSet(array, 0, new HashSet<Object>());
	}

	public static Object[] toArray(JSONArray array) throws JSONException {
		// The target is sized to the array length, so the loop fills every index from 0 up.
		return JsonUtils.toArray(array, 0, new Object[array.length()]);
	}

	public static JSONArray toJsonArray(Set<?> set) throws JSONException {
		// Elements are put in the order the set's iterator yields them, which for a HashSet is not
		// defined.
		return JsonUtils.toJsonArray(set.iterator(), new JSONArray());
	}

	/**
	 * Loops over the elements from i, so the stack does not grow with the array length.
	 */
	private static Set<Object> toSet(JSONArray array, int i, Set<Object> set) throws JSONException {
		while (i != array.length() && array != null) {
			set.add(array.get(i));
			i++;
		}
		return set;
	}

	private static Object[] toArray(JSONArray array, int i, Object[] values) throws JSONException {
		while (i != array.length()) {
			values[i] = array.get(i);
			i++;
		}
		return values;
	}

	private static JSONArray toJsonArray(Iterator<?> iterator, JSONArray array) throws JSONException {

		while (iterator.hasNext()) {
			array.put(iterator.next());
		}

		return array;
	}

}
