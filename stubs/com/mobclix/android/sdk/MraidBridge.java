// Stand-in for the missing Mobclix SDK class MraidBridge: the web view's MOBCLIX JavaScript object.
package com.mobclix.android.sdk;

import android.webkit.JavascriptInterface;

/**
 * Carries MRAID events to the page (listeners that the page added with mraid.addEventListener)
 * and takes the page's calls as window.MOBCLIX. container is the AdContainer that shows the web
 * view expanded, if any.
 */
final class MraidBridge {

	final MobclixWebView webView;
	final boolean expandable;
	AdContainer container;
	boolean fullscreen = false;
	boolean ready = false;
	int closeLocation = 0;
	int closeX = 0;
	int closeY = 0;

	MraidBridge(MobclixWebView webView, boolean expandable) {
		this.webView = webView;
		this.expandable = expandable;
	}

	/**
	 * Calls the page's listeners for event with the given JavaScript arguments.
	 */
	private void fire(String event, String args) {
		webView.loadUrl("javascript:(function(){var l=window.mraid&&mraid.tmpListeners['" + event
				+ "'];if(l)for(var i=0;i<l.length;i++)l[i](" + args + ");})()");
	}

	final void notifyReady() {
		ready = true;
		fire("ready", "");
	}

	final void setOrientation(String orientation) {
		fire("orientationChange", "'" + orientation + "'");
	}

	final void sendError(String message, String action) {
		fire("error", "'" + message + "','" + action + "'");
	}

	/**
	 * Back to the state of a web view that has not yet drawn.
	 */
	final void reset() {
		ready = false;
		closeLocation = closeX = closeY = 0;
	}

	/**
	 * The web view leaves its full-screen container.
	 */
	final void detach() {
		fullscreen = false;
	}

	/**
	 * The page's answer to AdContainer.checkMetaTags: the close button turns with the device when
	 * the ad supports more than one orientation, and shows imageUrl's image when there is one.
	 */
	@JavascriptInterface
	public final void checkCloseWidgetButtonMetaTags(String orientations, String imageUrl) {
		final AdContainer c = container;
		if (c == null) return;
		c.closeButton.rotating = orientations != null && orientations.contains(",");
		if (imageUrl != null && imageUrl.length() > 0) {
			new Thread(new UrlRequestTask(imageUrl, new ResponseHandler() {
				public void handleMessage(android.os.Message msg) {
					if (bitmap == null) return;
					c.closeButton.image = bitmap;
					c.closeButton.closeButton.setImageBitmap(bitmap);
				}
			})).start();
		}
	}
}
