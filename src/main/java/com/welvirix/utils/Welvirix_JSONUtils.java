/*
 * Writes maps, collections, arrays and plain values into a JSONStringer by recursive dispatch:
 * toJSONValue chooses the shape, and the toJSON overloads open an object or array and call back
 * into toJSONValue for each element. The caller owns the writer and reads its text once the outer
 * value is closed.
 */
package com.welvirix.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public final class Welvirix_JSONUtils {
	/**
	 * Keys go through String.valueOf, so an Integer key 1 becomes "1" and a null key becomes
	 * "null"; entry order follows the map's iterator.
	 */
	@SuppressWarnings("rawtypes")
	public static void toJSON (Map map, JSONStringer writer) throws JSONException {
		writer.object();
		for (Object obj : map.entrySet()){
			Map.Entry entry = (Map.Entry) obj;
			writer.key(String.valueOf(entry.getKey()));
			toJSONValue(entry.getValue(), writer);
		}
		writer.endObject();
	}
	
	@SuppressWarnings("rawtypes")
	public static void toJSONValue (Object data, JSONStringer writer) throws JSONException {
		// A null value is written as JSON null.
		if (data == null) {
			writer.value(null);
		} else if (data instanceof Collection) {
			// Collection is tested before Map, and a value that is neither falls through to the
			// array check.
			toJSON((Collection) data, writer);
		} else if (data instanceof Map) {
			toJSON((Map) data, writer);
		} else if (data.getClass().isArray()) {
			// Primitive arrays can't be cast to Object[], so each element type gets its own loop.
			// byte, short, int and char widen to the long overload, so 'A' is written as 65, and
			// float widens to double.
			if (data.getClass().getComponentType().isPrimitive()) {
				writer.array();
				if (data instanceof byte[]) {
	                for (byte value : (byte[]) data) writer.value(value);
	            } else if (data instanceof short[]) {
	                for (short value : (short[]) data) writer.value(value);
	            } else if (data instanceof int[]) {
	                for (int value : (int[]) data) writer.value(value);
	            } else if (data instanceof long[]) {
	                for (long value : (long[]) data) writer.value(value);
	            } else if (data instanceof float[]) {
	                for (float value : (float[]) data) writer.value(value);
	            } else if (data instanceof double[]) {
	                for (double value : (double[]) data) writer.value(value);
	            } else if (data instanceof char[]) {
	                for (char value : (char[]) data) writer.value(value);
	            } else if (data instanceof boolean[]) {
	                for (boolean value : (boolean[]) data) writer.value(value);
	            }
				writer.endArray();
			} else {
				// Arrays of objects, including nested arrays, recurse element by element.
				toJSON((Object[]) data, writer);
			}
		} else {
			// Anything else goes to value(Object), which writes booleans and numbers as such and
			// other objects as their string form.
			writer.value(data);
		}
	}
	
	public static void toJSON (Object[] array, JSONStringer writer) throws JSONException {
		writer.array();
		for (Object value : array) {
			toJSONValue(value, writer);
		}
		writer.endArray();
	}
	
	@SuppressWarnings("rawtypes")
	public static void toJSON (Collection array, JSONStringer writer) throws JSONException {
		writer.array();
		for (Object value : array) {
			toJSONValue(value, writer);
		}
		writer.endArray();
	}
}
