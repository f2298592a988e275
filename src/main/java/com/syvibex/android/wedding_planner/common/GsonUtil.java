package com.syvibex.android.wedding_planner.common;

import com.google.gson.Gson;
import com.syvibex.android.wedding_planner.util.ParseJson;

/**
 * Objects to JSON and back; a reply that does not parse gives null.
 */
public class GsonUtil {
	public static String objectToJson(Object object) {
		return new Gson().toJson(object);
	}

	public static <T> T jsonToObject(Class<T> clazz, String json) {
		return new ParseJson<T>().ParseSingleObjFromJson(json, clazz);
	}
}
