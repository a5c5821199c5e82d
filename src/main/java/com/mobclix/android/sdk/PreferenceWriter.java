/*
 * Writes each entry of a string-to-string map into the SDK's shared preferences through one editor
 * and commits once. Any exception, such as a non-string value, is ignored and skips the commit, so
 * no pending write is stored.
 */
package com.mobclix.android.sdk;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class PreferenceWriter implements Runnable {
	private Map values;

	PreferenceWriter(Map values) {
		this.values = values;
	}

	public final void run() {
		try {
			SharedPreferences.Editor editor = Mobclix.instance.preferences.edit();
			Set entries = this.values.entrySet();
			Iterator i = entries.iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();	
				editor.putString((String) entry.getKey(), (String) entry.getValue());
			}
			editor.commit();
		} catch (Exception e) {
		}    	
	}
}
