/*
 * Menu handler that reloads the Custompage38008 WebView and returns true, so the menu click counts
 * as handled.
 */
package com.mivorio.dev97174.app98476;

import android.view.MenuItem;

final class CustomWebPageTwoReloadListener implements MenuItem.OnMenuItemClickListener {
    final Custompage38008 page;

    CustomWebPageTwoReloadListener(Custompage38008 customwebpagetwo) {
    	page = customwebpagetwo;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		page.webView.reload();
		return true;
	}
}
