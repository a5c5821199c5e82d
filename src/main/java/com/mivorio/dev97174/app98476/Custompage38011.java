package com.mivorio.dev97174.app98476;

import android.os.Bundle;

/**
 * Custom page Four: shows its own HTML page from the app's assets.
 */
public final class Custompage38011 extends WebPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any link is followed, so the page's client applies this page's own setting.
		openLinksExternally = getResources().getBoolean(R.bool.custompage38011_open_links_externally);
		// Set here, before the options menu is first built, or Reload never appears in the menu.
		reloadListener = new CustomWebPageFourReloadListener(this);
		webView.setWebViewClient(new CustomWebPageFourClient(this));
		webView.loadUrl("file:///android_asset/custompage38011.html");
	}
}
