/*
 * Turns a close-button click into the container's dismiss, with 500 as the slide-out time.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final AdContainer layout;
	
	CloseClickListener(AdContainer adContainer) {
		layout = adContainer;
	}

	public final void onClick(View v) {
		layout.dismiss(500);
	}
	
}
