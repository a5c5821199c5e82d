package com.mivorio.dev97174.app98476;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;

/**
 * Click handler that opens the Mivorio site in another app.
 */
final class MivorioLinkListener implements View.OnClickListener {
	final Context context;

	/**
	 * The context also resolves the URL string on each click.
	 */
	MivorioLinkListener(Context c) {
		context = c;
	}

	@Override
	public final void onClick(View view) {
		try {
			ExternalLinkOpener.openUrl(context, context.getString(R.string.mivorio_url));
		} catch (ActivityNotFoundException ex) {
			// No app views web pages, so the tap does nothing.
		}
	}
}
