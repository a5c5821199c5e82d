/*
 * Menu handler that reloads the Website50614 WebView and returns true, so the click counts as
 * handled.
 */
package com.mivorio.dev97174.app98476;

import android.view.MenuItem;

final class WebsitePageReloadListener implements MenuItem.OnMenuItemClickListener {
    final Website50614 page;

    WebsitePageReloadListener(Website50614 website) {
    	page = website;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		page.webView.reload();
		return true;
	}
}
