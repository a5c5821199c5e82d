// Stand-in for the missing Mobclix SDK class Mobclix: the SDK's singleton, its settings, zones and cookies.
package com.mobclix.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The SDK's singleton. start reads the ad server's address from the app's meta-data and the
 * configuration (zones and allocations) from that server; the state is 1 once it is read.
 */
public final class Mobclix {

	static Mobclix instance;
	static HashMap allocationManagers = new HashMap();

	Context context;
	SharedPreferences preferences;
	boolean enabled = false;
	private volatile int state = 0;
	private String serverUrl = "";
	private String publisherId = "";
	private JSONObject zones = new JSONObject();

	SoftReference<MobclixWebView> expandedAdRef;
	SoftReference<MobclixWebView> fullscreenRef;
	SoftReference<WebView> webViewRef;
	SoftReference<View> videoFrameRef;

	static synchronized Mobclix getInstance() {
		if (instance == null) instance = new Mobclix();
		return instance;
	}

	/**
	 * Starts the SDK once per process: settings from the manifest, then the configuration on a
	 * thread of its own.
	 */
	static synchronized void start(Context c) {
		final Mobclix m = getInstance();
		if (m.context != null) return;
		m.context = c.getApplicationContext();
		m.preferences = m.context.getSharedPreferences("mobclix", Context.MODE_PRIVATE);
		CookieSyncManager.createInstance(m.context);
		try {
			Bundle meta = m.context.getPackageManager().getApplicationInfo(m.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			m.serverUrl = meta.getString("com.mobclix.SERVER_URL");
			m.publisherId = meta.getString("com.mobclix.APPLICATION_ID");
		} catch (Exception e) {}
		new Thread(new Runnable() {
			public void run() { m.readConfig(); }
		}).start();
	}

	/**
	 * The configuration: {"enabled":true, "zones":{id:{"size","refresh","type"}},
	 * "allocations":{size:{network:{"alloc","priority",...}}}}.
	 */
	final void readConfig() {
		try {
			JSONObject config = new JSONObject(EntityUtils.toString(new CookieHttpClient(serverUrl + "config?p=" + publisherId).fetchResponse().getEntity()));
			enabled = config.optBoolean("enabled", true);
			zones = config.getJSONObject("zones");
			JSONObject allocations = config.optJSONObject("allocations");
			for (Iterator sizes = allocations.keys(); sizes.hasNext();) {
				String size = (String) sizes.next();
				AllocationManager am = new AllocationManager();
				JSONObject networks = allocations.getJSONObject(size);
				for (Iterator names = networks.keys(); names.hasNext();) {
					String name = (String) names.next();
					JSONObject network = networks.getJSONObject(name);
					HashMap entry = new HashMap();
					for (Iterator keys = network.keys(); keys.hasNext();) {
						String key = (String) keys.next();
						entry.put(key, network.getString(key));
					}
					am.entries.put(name, entry);
				}
				am.rebuildAllocations();
				allocationManagers.put(size, am);
			}
		} catch (Exception e) {}
		state = 1;
	}

	final int getState() { return state; }

	final String getUserAgent() { return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + ") Mobclix"; }

	final String getPublisherId() { return publisherId; }

	final String getBaseUrl() { return serverUrl; }

	final boolean hasZone(String zoneId) { return zoneId != null && zones.has(zoneId); }

	final String getZoneSize(String zoneId) { return zones.optJSONObject(zoneId).optString("size", "320x50"); }

	final long getZoneRefresh(String zoneId) { return zones.optJSONObject(zoneId).optLong("refresh", 30000); }

	final int getZoneType(String zoneId) { return zones.optJSONObject(zoneId).optInt("type", 0); }

	/**
	 * An ad may take a click while the SDK is enabled.
	 */
	final boolean isAllowed(String adId) { return enabled; }

	final void onFirstDraw() {}

	/**
	 * The cookies kept for the url's host, as one Cookie header.
	 */
	static String getCookies(String url) {
		try {
			return getInstance().preferences.getString("cookies:" + new URL(url).getHost(), "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Keeps the store's cookies for the url's host in the SDK's preferences.
	 */
	static void saveCookies(CookieStore store, String url) {
		try {
			// New cookies first, then the kept ones that they do not replace.
			StringBuffer header = new StringBuffer();
			for (Cookie cookie : store.getCookies()) {
				header.append(cookie.getName()).append("=").append(cookie.getValue()).append("; ");
			}
			for (String kept : getCookies(url).split("; ")) {
				if (kept.length() > 0 && ("; " + header).indexOf("; " + kept.split("=")[0] + "=") < 0) {
					header.append(kept).append("; ");
				}
			}
			HashMap values = new HashMap();
			values.put("cookies:" + new URL(url).getHost(), header.toString().replaceAll("; $", ""));
			new PreferenceWriter(values).run();
		} catch (Exception e) {}
	}
}
