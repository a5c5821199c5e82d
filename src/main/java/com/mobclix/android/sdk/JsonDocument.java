/*
 * Parses an ad response and picks one creative by index from its "creatives" array. Bad JSON, a
 * missing key or an out-of-range index yields null or false instead of an exception.
 */
package com.mobclix.android.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsonDocument {
	
	/**
	 * Bad JSON or no "creatives" array leaves creatives null, and hasFallback then returns false and
	 * getCreative null.
	 */
	JsonDocument(String raw, int index) {
		this.index  = index;
		try {
			JSONObject response = new JSONObject(raw);
			this.creatives = response.getJSONArray("creatives");
		} catch (Throwable t) {}
	}
	
	/**
	 * Always reads the first creative, whatever index is; a missing "fallback" key gives false.
	 */
	final boolean hasFallback() {
        boolean fallback = false;
		try {                            
        	fallback = this.creatives.getJSONObject(0).getBoolean("fallback");
        } catch (Exception e) {}
        return fallback;
	}
	
	/**
	 * With two creatives, index 2 gives null.
	 */
	final JSONObject getCreative() {
        JSONObject creative = null;
		try {                            
        	creative = this.creatives.getJSONObject(this.index);
        } catch (Exception e) {}
        return creative;
	}
	
	JSONArray creatives;
	
	int index = 0;
}
