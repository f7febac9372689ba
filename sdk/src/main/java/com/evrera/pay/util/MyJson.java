/*
 * Converts between plain Java maps and lists and JSON text using org.json. Parsing turns nested
 * objects and arrays into HashMaps and ArrayLists recursively through unwrapJson. Every public
 * method logs and returns null instead of throwing when the input cannot be handled.
 */
package com.evrera.pay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json 工具类
 * 
 */
@SuppressWarnings({ "rawtypes" })
public class MyJson {

	private final static String logTag = MyJson.class.getSimpleName();

	private MyJson() {

	}

	/* 对 JSONArray 和 JSONObject 做一些封装 */
	public static String mapToString(Map data) {
		// A null map gives "{}"; putOpt skips entries whose key or value is null, and a non-String
		// key fails the cast, which is caught and returns null.
		JSONObject json = new JSONObject();
		try {
			if (data != null) {
				for (Object element : data.entrySet()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, Object> entry = (Map.Entry<String, Object>) element;
					json.putOpt(entry.getKey(), entry.getValue());					
				}
			}
			return json.toString();
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return null;
		}
	}

	public static Map jsonToMap(String text) {
		try {
			// Text whose top level is not a JSON object throws and yields null.
			JSONTokener tokenData = new JSONTokener(text);
			JSONObject objectData = new JSONObject(tokenData);
			return jsonObjectToMap(objectData);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return null;
		}
	}

	public static List jsonToList(String text) {
		try {
			JSONTokener tokenData = new JSONTokener(text);
			// Same as jsonToMap, but the top level must be a JSON array.
			JSONArray arrayData = new JSONArray(tokenData);
			return jsonArrayToList(arrayData);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
			return null;
		}
	}

	/* 私有方法 */
	/**
	 * 
	 * 
	 * @return A Map containing the values pulled from the JSONObject
	 */
	@SuppressWarnings("unchecked")
	private static Map jsonObjectToMap(JSONObject object) throws JSONException {
		Map map = new HashMap();
		for (Iterator keys = object.keys(); keys.hasNext();) {
			String variableName = (String) keys.next();
			Object variableValue = unwrapJson(object.get(variableName));
			map.put(variableName, variableValue);
		}
		return map;
	}

	private static List jsonArrayToList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(unwrapJson(array.get(i)));
		}
		return list;
	}

	// Scalars, strings and JSONObject.NULL are returned unchanged, so a JSON null shows up as
	// JSONObject.NULL, not as Java null.
	private static Object unwrapJson(Object object) throws JSONException {
		if (object instanceof JSONArray) {
			return jsonArrayToList((JSONArray) object);
		}

		if (object instanceof JSONObject) {
			return jsonObjectToMap((JSONObject) object);
		}

		return object;
	}

}
