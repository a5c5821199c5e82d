package com.mivorio.dev97174.app98476;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;

/**
 * The About screen: the app's name, its about text and four links, each opened in another app.
 */
public final class About7305 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The four listeners are built here, after setContentView, so each link view exists; each
		// listener gets the URL string resolved once, at creation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.link_one).setOnClickListener(new AboutLinkClickOne(this, getString(R.string.about_link_one_url)));
		findViewById(R.id.link_two).setOnClickListener(new AboutLinkClickTwo(this, getString(R.string.about_link_two_url)));
		findViewById(R.id.link_three).setOnClickListener(new AboutLinkClickThree(this, getString(R.string.about_link_three_url)));
		findViewById(R.id.link_four).setOnClickListener(new AboutLinkClickFour(this, getString(R.string.about_link_four_url)));
	}

	/**
	 * Called by the four link listeners. A link no app takes is dropped here, while the pages load
	 * such a link in place.
	 */
	void openLink(String url) {
		try {
			ExternalLinkOpener.openUrl(this, url);
		} catch (ActivityNotFoundException ex) {
			// No app takes the link, so the tap does nothing.
		}
	}
}
