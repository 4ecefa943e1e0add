// Stand-in for the realtime database's snapshot: a child's value, objects as HashMaps.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSnapshot {
	
	private final Object value;
	
	DataSnapshot(Object value) {
		this.value = value;
	}
	
	/**
	 * This stub ignores the type argument and only casts, unlike Firebase, which converts the
	 * value to that type.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> type) {
		return (T) value;
	}
	
	static Object toValue(Object json) {
		if (json instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext();) {
				String k = keys.next();
				map.put(k, toValue(((JSONObject) json).opt(k)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(toValue(((JSONArray) json).opt(i)));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}
}
