/*
 * Builds a JSON error object with status -500 and the given message. If a put fails, it returns
 * whatever fields were already set.
 */
package com.kakao.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJsonFactory {

	public static JSONObject createErrorJson(String message) {
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.put("status", -500)
					.put("message", message);
		} catch (JSONException e) {
		}
		return data;
	}

}
