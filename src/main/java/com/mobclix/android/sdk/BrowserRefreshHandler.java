/*
 * Calls browser.refresh() for every message, whatever it holds, on the looper of the thread that
 * created the handler.
 */
package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

final class BrowserRefreshHandler extends Handler {
	
	final MobclixBrowserActivity browser;
	
	BrowserRefreshHandler(MobclixBrowserActivity b) {
		super();
		browser = b;
	}

	public final void handleMessage(Message msg) {
		browser.refresh();					  									  
	}
}
