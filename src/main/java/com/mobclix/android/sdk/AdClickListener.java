/*
 * Forwards clicks on a network ad view to its controller's onAdClicked, through the owning
 * NetworkAdView.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(View v) {
		this.owner.controller.onAdClicked();
	}
	final NetworkAdView owner; 
	
	AdClickListener(NetworkAdView owner) {
		this.owner = owner;
	}
}
