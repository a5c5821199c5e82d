package com.mobclix.android.sdk;

import android.view.View;

import java.util.Iterator;

/**
 * Set on the AdMob view; it forwards every click to the controller's onAdClicked.
 */
final class AdClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(View v) {
		{
			Iterator i = this.owner.controller.adController.listeners.iterator();
			Listener listener;
			while (i.hasNext()) {
				listener = (Listener)i.next();
				if (listener != null) {
					AdController adController = this.owner.controller.adController;
				}
			}
		}
		this.owner.controller.onAdClicked();
	}
	final NetworkAdView owner; 
	
	AdClickListener(NetworkAdView owner) {
		this.owner = owner;
	}
}
