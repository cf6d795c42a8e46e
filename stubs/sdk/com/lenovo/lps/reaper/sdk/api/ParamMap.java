// Stand-in for the analytics SDK's ParamMap: the parameters attached to an event, built from a JSON
// object string such as {"key":"value"}.
package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public final class ParamMap extends HashMap<String, String> {

	public static ParamMap buildStringtoParam(String params) {
		ParamMap map = new ParamMap();
		try {
			JSONObject json = new JSONObject(params);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
		} catch (JSONException e) {
			Logger2.logException("ParamMap", "Params are no JSON object.", e);
		}
		return map;
	}
}
