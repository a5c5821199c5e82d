// Stand-in for the missing Mobclix SDK class behind AdController.helper: timings and debug records.
package com.mobclix.android.sdk;

import java.util.HashMap;

/**
 * Times the steps of handling a response and keeps what was recorded per ad key. A timer id is a
 * path: process appends a step, finish ends the last step and returns its parent.
 */
final class Instrumentation {

	final HashMap records = new HashMap();
	final HashMap times = new HashMap();

	final String buildKey(String adKey) {
		return adKey + "/" + System.currentTimeMillis();
	}

	final String process(String timerId, String step) {
		String id = timerId + "/" + step;
		times.put(id, System.currentTimeMillis());
		return id;
	}

	final String finish(String timerId) {
		Long start = (Long) times.get(timerId);
		if (start != null) times.put(timerId, System.currentTimeMillis() - start);
		int i = timerId.lastIndexOf('/');
		return i < 0 ? timerId : timerId.substring(0, i);
	}

	final void record(Object value, String name, String adKey) {
		records.put(adKey + "/" + name, value);
	}

	final void clear(String adKey) {
		records.keySet().removeIf(k -> ((String) k).startsWith(adKey + "/"));
	}
}
