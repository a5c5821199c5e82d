package com.mivorio.dev97174.app98476;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

/**
 * Base of the app's pages: a WebView under a load indicator, with a menu to reload the page (where
 * the page has a reload handler) and to show the About dialog. Each page sets its own client and
 * loads its own URL.
 */
abstract class WebPage extends Activity implements MenuItem.OnMenuItemClickListener {
	WebView webView;
	LoadIndicator loadIndicator;
	boolean openLinksExternally;
	MenuItem.OnMenuItemClickListener reloadListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page clients sync cookies through this instance once each page finishes.
		CookieSyncManager.createInstance(this);
		setContentView(R.layout.web_page);
		webView = (WebView) findViewById(R.id.web_view);
		// Subclasses use webView and loadIndicator right after super.onCreate, so they must call
		// it first.
		loadIndicator = (LoadIndicator) findViewById(R.id.load_indicator);
	}

	/**
	 * The title reads "Loading…" while a page loads and the app's name once it has.
	 */
	void onLoadStarted() {
		setTitle(R.string.loading);
	}

	void onLoadFinished() {
		setTitle(R.string.app_name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With a null reloadListener, only About is added. Reload, when present, comes first.
		if (reloadListener != null) {
			menu.add(R.string.menu_reload).setOnMenuItemClickListener(reloadListener);
		}
		menu.add(R.string.menu_about).setOnMenuItemClickListener(this);
		return true;
	}

	/**
	 * The About item: shows the About dialog.
	 */
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		try {
			AboutDialogBuilder.buildAboutDialog(this).show();
		} catch (PackageManager.NameNotFoundException ex) {
			// Cannot happen: the app's own package is installed.
		}
		// Returning true consumes the click even when the dialog could not be built.
		return true;
	}
}
