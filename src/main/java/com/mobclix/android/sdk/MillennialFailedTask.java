/*
 * On the UI thread, detaches the failed network ad view from its parent, calls requestAd (which
 * sends a report only when params is null), then reports the failure through failAd with the
 * view's params.
 */
package com.mobclix.android.sdk;

import android.view.ViewGroup;
import android.view.ViewParent;

final class MillennialFailedTask implements Runnable {

	MillennialFailedTask(MillennialAdListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			ViewParent p = this.owner.owner.adView.getParent();
			if (p != null)
				((ViewGroup)p).removeView(this.owner.owner.adView);
		} catch (Exception e) {}
		
		this.owner.owner.requestAd();
		this.owner.owner.controller.adController.failAd(this.owner.owner.params);
	}
	
	final MillennialAdListener owner;

}
