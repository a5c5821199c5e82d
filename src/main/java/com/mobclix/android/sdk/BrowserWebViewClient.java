package com.mobclix.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {

	final BrowserLayout browser;
	
	BrowserWebViewClient(BrowserLayout layout) {
		browser = layout;
	}
	
	/**
	 * Links with no scheme, or with http or https, stay in this WebView. Other schemes go to
	 * whichever activity handles them, if one does. The method always returns true, so the WebView never loads
	 * a link on its own.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		Uri uri = Uri.parse(url);

		if (uri.getScheme() == null || uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
			view.loadUrl(url);
		} else {
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			urlIntent.setComponent(null);
			try {
				browser.activity.startActivity(urlIntent);
			} catch (ActivityNotFoundException e) {
			}
		}

		return true;
	}
	
	@Override
	public final void onPageFinished(final WebView view, final String url) {
	}
}
