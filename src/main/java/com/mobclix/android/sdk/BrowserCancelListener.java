/*
 * Closes the browser when its dialog is cancelled, by finishing the MobclixBrowserActivity given
 * at construction.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

final class BrowserCancelListener implements DialogInterface.OnCancelListener {

	final MobclixBrowserActivity activity;
	
	BrowserCancelListener(MobclixBrowserActivity act) {
		activity = act;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.finish();
	}
}
