/*
 * Forwards WebView load progress to the host activity's progress bar, scaling the 0–100 value to
 * the activity's 0–10000 range, so 45 becomes 4500.
 */
package com.mobclix.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserProgressClient extends WebChromeClient {

	final BrowserLayout browser;
	
	BrowserProgressClient(BrowserLayout layout) {
		browser = layout;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		browser.hostActivity.setProgress(progress * 100);
	}
}
