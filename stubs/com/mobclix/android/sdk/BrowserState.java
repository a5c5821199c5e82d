// Stand-in for the missing Mobclix SDK class BrowserState: the state of an HTML creative's web view.
package com.mobclix.android.sdk;

import android.os.Handler;

/**
 * Ties an HTML creative's MobclixWebView to its banner: handler shows the creative once its page
 * has loaded, and adRequest reports the click to the ad server.
 */
final class BrowserState {

	final AdController controller;
	final Handler handler;
	final AdRequestTask adRequest;
	boolean pageFinished = false;

	BrowserState(AdResponseParser parser) {
		controller = parser.adController;
		handler = parser.handler;
		adRequest = new AdRequestTask(new ResponseHandler(), controller);
	}

	/**
	 * The click request names the clicked creative.
	 */
	final void prepareClick() {
		adRequest.setParams("&click=" + controller.adId);
	}
}
