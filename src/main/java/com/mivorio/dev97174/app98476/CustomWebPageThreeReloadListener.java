/*
 * Menu handler that reloads the Custompage38010 WebView and returns true, so the menu click counts
 * as handled.
 */
package com.mivorio.dev97174.app98476;

import android.view.MenuItem;

final class CustomWebPageThreeReloadListener implements MenuItem.OnMenuItemClickListener {
    final Custompage38010 page;

    CustomWebPageThreeReloadListener(Custompage38010 customwebpagethree) {
    	page = customwebpagethree;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		page.webView.reload();
		return true;
	}
}
