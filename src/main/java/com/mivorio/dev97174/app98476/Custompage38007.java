package com.mivorio.dev97174.app98476;

import android.os.Bundle;

/**
 * Custom page One: shows its own HTML page from the app's assets; it has no reload handler.
 */
public final class Custompage38007 extends WebPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads its own links setting. It leaves reloadListener null, so its menu shows only
		// About.
		openLinksExternally = getResources().getBoolean(R.bool.custompage38007_open_links_externally);
		webView.setWebViewClient(new CustomWebPageOneClient(this));
		webView.loadUrl("file:///android_asset/custompage38007.html");
	}
}
