/*
 * On the UI thread, moves a returned network ad view from the ad controller into its
 * NetworkAdView, makes it visible and signals the handler with message 0.
 */
package com.mobclix.android.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

final class MillennialReturnedTask implements Runnable {

	MillennialReturnedTask(MillennialAdListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// The view is moved only when the count is exactly 1 before the increment. Every call
		// increments it, so later calls leave the view where it is.
		if (this.owner.owner.displayCount == 1) {
			try {
				ViewParent p = this.owner.owner.adView.getParent();
				if (p != null)
					((ViewGroup)p).removeView(this.owner.owner.adView);
			} catch (Exception e) {}
			
			this.owner.owner.addView(this.owner.owner.adView);
			this.owner.owner.adView.setVisibility(View.VISIBLE);
			this.owner.owner.getController().handler.sendEmptyMessage(0);

		}
		this.owner.owner.displayCount++;
	}
	
	final MillennialAdListener owner;

}
