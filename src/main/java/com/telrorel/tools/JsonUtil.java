/*
 * Wraps Gson: it reads one top-level field as text, or maps whole JSON strings onto typed objects
 * through a single shared Gson instance.
 */
package com.telrorel.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonUtil {
	private static Gson gson = new Gson();

	/**
	 * A field's text: "1" for 1, JSON text for objects and arrays, "" when absent or unreadable.
	 */
	public static String getFieldValue(String json, String name) {
		try {
			// Input that isn't a JSON object, such as an array or malformed text, throws here and
			// falls to the catch.
			JsonElement field = JsonParser.parseString(json).getAsJsonObject().get(name);
			if (field == null || field.isJsonNull()) {
				return "";
			}
			// For objects and arrays, toString gives their compact JSON text.
			return field.isJsonPrimitive() ? field.getAsString() : field.toString();
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The Type is usually a generic list type. The caller casts the result, and parse errors
	 * propagate, unlike in getFieldValue.
	 */
	public static Object parseJsonToList(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static <T> T parseJsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
