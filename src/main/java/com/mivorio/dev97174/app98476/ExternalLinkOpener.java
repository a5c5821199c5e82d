package com.mivorio.dev97174.app98476;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens URLs in whichever other app views them.
 */
final class ExternalLinkOpener {

	/**
	 * Starts ACTION_VIEW on the URL; the ActivityNotFoundException thrown when no app takes it is
	 * left to the caller, which falls back on its own.
	 */
	static void openUrl(Context context, String url) {
		// Uri.parse rejects no string, so any text reaches the system, which picks the viewing app
		// by the URI's scheme.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
