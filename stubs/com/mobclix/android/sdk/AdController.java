// Stand-in for the missing Mobclix SDK class AdController: the banner ad view and its request cycle.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;

/**
 * The banner: once the SDK is ready (CookieEnabler) it loads its zone (AdLoadHandler), asks the
 * server for an ad (AdRequestTask), shows the answer (AdResponseHandler, AdResponseParser) and asks
 * again after the zone's refresh interval (RefreshTimerTask). The zone id is the layout's
 * mobclix:zoneId attribute.
 */
public class AdController extends FrameLayout {

	static HashMap lastShownTimes = new HashMap();

	HashSet listeners = new HashSet();
	final AdLoadHandler handler = new AdLoadHandler();
	final AdResponseHandler responseHandler = new AdResponseHandler();
	final Instrumentation helper = new Instrumentation();
	Timer timer;

	String zoneId;
	String adKey;
	String adSize = "320x50";
	float adWidth = 320;
	float adHeight = 50;
	float density;
	int adType;
	long refresh = 30000;
	int state = 0;
	int loadState = 0;
	long lastLoad = 0;
	long lastTime = 0;
	boolean skipNext = false;
	boolean loading = false;
	boolean flagged = false;
	boolean complete = false;

	AdResponseParser parser;
	AdResponseParser lastParser;
	String rawJson;
	JsonDocument document;
	JsonDocument completeDocument;
	String webUrl;
	String adId;

	public AdController(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoneId = attrs.getAttributeValue("http://mobclix.com/sdk", "zoneId");
		adKey = zoneId;
		density = getResources().getDisplayMetrics().density;
		handler.setTarget(this);
		responseHandler.setTarget(this);
		Mobclix.start(context);
		CookieEnabler enabler = new CookieEnabler();
		enabler.setTarget(this);
		new Thread(enabler).start();
	}

	/**
	 * Asks the server for the zone's ad on a thread of its own.
	 */
	final void startRequest() {
		request("");
	}

	private void request(String params) {
		state = 1;
		lastTime = System.currentTimeMillis();
		AdRequestTask task = new AdRequestTask(responseHandler, this);
		task.setParams(params);
		new Thread(task).start();
	}

	/**
	 * The zone's ad request; u is the hashed device id.
	 */
	final String buildUrl(String params) {
		return Mobclix.getInstance().getBaseUrl() + "ad?zone=" + zoneId + "&size=" + adSize + "&p=" + Mobclix.getInstance().getPublisherId()
				+ "&u=" + DeviceIdHelper.getHashedAndroidId(getContext()) + params;
	}

	/**
	 * The address that reports an event ("oanoad", "oadev") for an allocation type.
	 */
	final String buildUrl(String event, String allocationType) {
		return Mobclix.getInstance().getBaseUrl() + event + "?zone=" + zoneId + "&type=" + allocationType;
	}

	/**
	 * Takes the zone's refresh interval in milliseconds.
	 */
	final void setRefreshInterval(long refreshInterval) {
		refresh = refreshInterval;
	}

	/**
	 * Takes the zone's size, such as "320x50"; null instead ends the request as failed.
	 */
	final void setAdSize(String size) {
		if (size == null) {
			notifyFailure();
			return;
		}
		adSize = size;
		adWidth = Float.parseFloat(size.split("x")[0]);
		adHeight = Float.parseFloat(size.split("x")[1]);
	}

	final void setAdType(int type) {
		adType = type;
	}

	/**
	 * A creative failed: the document's next creative is shown, or else a new request carries the
	 * failed creative's params, or else the request ends as failed.
	 */
	final void failAd(final String params) {
		responseHandler.post(new Runnable() {
			public void run() {
				if (document != null && document.creatives != null && document.index + 1 < document.creatives.length()) {
					document.index++;
					parser = new AdResponseParser(AdController.this, document.getCreative(), false);
				} else if (params != null && params.length() > 0) {
					request(params);
				} else {
					notifyFailure();
				}
			}
		});
	}

	/**
	 * Tells the listeners and tries again after the refresh interval.
	 */
	final void notifyFailure() {
		responseHandler.notifyListeners();
		scheduleRefresh();
	}

	/**
	 * Only a banner still in its window asks again.
	 */
	final synchronized void scheduleRefresh() {
		if (timer != null) timer.cancel();
		timer = new Timer();
		if (isAttachedToWindow()) timer.schedule(new RefreshTimerTask(responseHandler), refresh);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		scheduleRefresh();
	}

	final boolean isShowable() {
		return isShown();
	}

	final String getAdUnitType() {
		return "banner";
	}
}
