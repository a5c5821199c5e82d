/*
 * Menu handler that reloads the Custompage38011 WebView and returns true, so the menu click counts
 * as handled.
 */
package com.mivorio.dev97174.app98476;

import android.view.MenuItem;

final class CustomWebPageFourReloadListener implements MenuItem.OnMenuItemClickListener {
    final Custompage38011 page;
    
    CustomWebPageFourReloadListener(Custompage38011 customwebpagefour) {
    	page = customwebpagefour;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		page.webView.reload();
		return true;
	}
}
