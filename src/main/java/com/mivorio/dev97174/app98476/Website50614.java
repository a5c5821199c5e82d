/*
 * Website page: sets how links are handled, the reload listener and its client, then loads the
 * site URL from resources.
 */
package com.mivorio.dev97174.app98476;

import android.os.Bundle;

/**
 * The website page: shows the site's URL.
 */
public final class Website50614 extends WebPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run first, because the base class creates webView.
		super.onCreate(savedInstanceState);
		openLinksExternally = getResources().getBoolean(R.bool.website_open_links_externally);
		reloadListener = new WebsitePageReloadListener(this);
		webView.setWebViewClient(new WebsitePageClient(this));
		webView.loadUrl(getString(R.string.website_url));
	}
}
