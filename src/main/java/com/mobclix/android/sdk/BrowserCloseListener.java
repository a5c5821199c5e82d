/*
 * Finishes the BrowserLayout's activity on click; BrowserLayout attaches it to the close icon it
 * adds in minimal mode.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class BrowserCloseListener implements View.OnClickListener {

	final BrowserLayout browser;
	
	BrowserCloseListener(BrowserLayout layout) {
		browser = layout;
	}
	
	@Override
	public final void onClick(View v) {
		browser.activity.finish();
	}
}
