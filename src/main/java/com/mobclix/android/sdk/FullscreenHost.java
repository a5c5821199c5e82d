/*
 * Fetches a full-screen ad description on a background thread, then builds a MobclixWebView for it
 * on the UI thread. When attachWebView is called, showFullscreen launches MobclixBrowserActivity
 * and fires the impression URLs. The static fullscreenShown flag allows only one full-screen ad at
 * a time across all hosts, until reset clears it. close and handleClick route to reset and
 * sendClicks. Impression and click URLs are each sent at most once per ad, and each URL goes on
 * its own thread.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fullscreen Ads 
 */
public final class FullscreenHost {
	
	int adWidth;
	
	int adHeight;
	
	Activity activity;
	
	final Activity getActivity() { return this.activity; }
	
	/**
	 * Starts Mobclix with the activity before any ad can be requested.
	 */
	public FullscreenHost(Activity activity) {
		this.activity = activity;
		Mobclix.start(activity);
	}
	
	/**
	 * Asks the ad server for a full-screen ad ({"url", "impressions", "clicks"}) and loads its
	 * page in a new web view, ad; the ad shows once the page has loaded.
	 */
	public final void requestAd() {
		// The HTTP fetch runs off the UI thread. Any network or JSON failure is swallowed, so
		// nothing shows and no state changes.
		new Thread(new Runnable() {
			public void run() {
				try {
					final JSONObject json = new JSONObject(EntityUtils.toString(new CookieHttpClient(Mobclix.getInstance().getBaseUrl() + "fullscreen?p=" + Mobclix.getInstance().getPublisherId()).fetchResponse().getEntity()));
					// Fields and the web view are set only on the UI thread, which owns the views.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							url = json.optString("url");
							impressionUrls = toList(json.optJSONArray("impressions"));
							clickUrls = toList(json.optJSONArray("clicks"));
							shouldShow = true;
							(ad = new MobclixWebView(FullscreenHost.this)).loadContent();
						}
					});
				} catch (Exception e) {}
			}
		}).start();
	}
	
	/**
	 * A null array gives an empty list, so the senders below iterate safely; each item is read
	 * with optString.
	 */
	private static ArrayList toList(JSONArray array) {
		ArrayList list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
		return list;
	}
	
	/**
	 * The page has loaded: the web view gets a holder, which FullScreenAdLayout takes it from,
	 * and the ad shows.
	 */
	final void attachWebView(MobclixWebView view) {
		new android.widget.FrameLayout(activity).addView(view);
		showFullscreen(view);
	}
	
	final void handleClick() {
		sendClicks();
	}
	
	/**
	 * The full-screen ad was closed; another one may show.
	 */
	final void close() {
		reset();
	}
	
	final void sendClicks () {
		try {
			// The clicksSent flag stops repeat clicks from resending; only reset clears it for the
			// next ad.
			if (!this.clicksSent) {
				Iterator i = this.clickUrls.iterator();
				while (i.hasNext()) {
					String f = (String)i.next();
					new Thread(new UrlRequestTask(f, new ResponseHandler())).start();
				}
				this.clicksSent = true;
			}
		} catch(Exception e) {}
	}
	
	private void sendImpressions() {
		try {
			if (!this.impressionsSent) {
				Iterator i = this.impressionUrls.iterator();
				while (i.hasNext()) {
					String f = (String)i.next();
					new Thread(new UrlRequestTask(f, new ResponseHandler())).start();
				}
				this.impressionsSent = true;
			}
		} catch (Exception e) {}
	}

	/**
	 * ready and ad are set even when nothing is shown. When shouldShow is false or another
	 * full-screen ad is showing, this returns without retrying.
	 */
	final void showFullscreen(MobclixWebView view) {
		ready = true;
		ad = view;
		
		if (this.shouldShow) {
			if (this.ready && this.ad != null) {
				if (!FullscreenHost.fullscreenShown) {
					// Static, so a second host calling here before reset finds it true and shows
					// nothing.
					FullscreenHost.fullscreenShown = true;
					if (ad.videoActive) {
						ad.loadContent();
					}
					// The view is handed to the browser activity through Mobclix's SoftReference
					// field, not through the Intent.
					Mobclix.getInstance().fullscreenRef = new SoftReference<MobclixWebView>(ad);

					Intent myIntent = new Intent();
					String packageName = this.activity.getPackageName();
					// The extra key is prefixed with the app's package name, for example
					// "com.example.app.type", with the value "fullscreen".
					myIntent.setClassName(packageName, MobclixBrowserActivity.class.getName())
					        .putExtra(packageName + ".type", "fullscreen");

					this.activity.startActivity(myIntent);
					
					sendImpressions();
					return;
				} 
			}
		}
	}
	
	/**
	 * Needs ad to be set, since resetView is called on it first. Clearing the static flag frees
	 * the full-screen slot for every host.
	 */
	final void reset() {
		this.ad.resetView();
		this.ad = null;
		this.ready = false;
		this.shouldShow = false;
		this.impressionUrls = null;
		this.clickUrls = null;
		this.impressionsSent = false;
		this.clicksSent = false;
		FullscreenHost.fullscreenShown = false;
	}
	
	String adSpace;
	
	String url;
	
	MobclixWebView ad;
	
	private ArrayList impressionUrls;
	
	private ArrayList clickUrls;
	
	boolean shouldShow;
	
	
	private boolean impressionsSent;
	
	private boolean clicksSent;
		
	static boolean fullscreenShown = false;
		
	boolean ready;
	
	static int pendingCount = 0;
}
