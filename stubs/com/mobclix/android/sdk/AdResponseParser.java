// Stand-in for the missing Mobclix SDK class AdResponseParser: builds and shows one creative.
package com.mobclix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Builds the view for one creative of a response: a NetworkAdView for a "network" creative,
 * else a MobclixWebView (through a BrowserState) holding its "html", or its "url". The view
 * waits hidden in the banner until a message on handler shows it.
 */
final class AdResponseParser {

	final AdController adController;
	final JSONObject creative;
	AdViewBase view;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			show();
		}
	};

	AdResponseParser(AdController adController, JSONObject creative, boolean preload) {
		this.adController = adController;
		this.creative = creative;
		try {
			adController.adId = getCreativeId();
			if (creative.has("network")) {
				view = new NetworkAdView(creative, this);
			} else {
				view = new AdViewBase(this);
				adController.webUrl = creative.optString("url", null);
				MobclixWebView webView = new MobclixWebView(new BrowserState(this));
				webView.saveTempHtml(creative.getString("html"));
				webView.loadContent();
				view.addView(webView, new FrameLayout.LayoutParams(-1, -1));
			}
			view.setVisibility(View.INVISIBLE);
			adController.addView(view, new FrameLayout.LayoutParams(view.scaleToDensity((int) adController.adWidth), view.scaleToDensity((int) adController.adHeight)));
		} catch (Exception e) {
			view = null;
		}
	}

	final boolean isValid() { return view != null; }

	final Context getContext() { return adController.getContext(); }

	final String getCreativeId() { return creative.optString("id"); }

	/**
	 * Shows this creative in place of the banner's others.
	 */
	final void show() {
		for (int i = adController.getChildCount() - 1; i >= 0; i--) {
			View child = adController.getChildAt(i);
			if (child != view) {
				if (child instanceof AdViewBase) ((AdViewBase) child).destroy();
				adController.removeViewAt(i);
			}
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * The creative is on screen: the load ends and the listeners are told.
	 */
	final void startLoading() {
		adController.loading = false;
		adController.responseHandler.notifyListeners();
	}

	/**
	 * The creative cannot show: the banner goes on without it.
	 */
	final void refreshAds() {
		adController.failAd(null);
	}

	final void onAdClicked() {
		AdController.lastShownTimes.put(adController.adId, System.currentTimeMillis());
	}
}
