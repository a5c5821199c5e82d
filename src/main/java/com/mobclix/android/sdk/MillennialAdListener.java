/*
 * Receives calls made on a proxy of the MMAdView listener interface and dispatches them by method
 * name. Returned and failed results are posted to the UI thread; click callbacks go straight to
 * onAdClicked. Every call returns null.
 */
package com.mobclix.android.sdk;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class MillennialAdListener implements InvocationHandler {

	public MillennialAdListener(NetworkAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// The ad controller's context must be an Activity, or the cast throws ClassCastException
		// inside the proxy call.
		if (method.getName().equals("MMAdReturned")) {
			((Activity)this.owner.controller.adController.getContext()).runOnUiThread(new MillennialReturnedTask(this));
		} else if (method.getName().equals("MMAdFailed")) {
			((Activity)this.owner.controller.adController.getContext()).runOnUiThread(new MillennialFailedTask(this));
		} else if (method.getName().equals("MMAdClickedToNewBrowser") || 
				method.getName().equals("MMAdClickedToOverlay")) {
			this.owner.controller.onAdClicked();
		} 
		return null; 
	}
	
	
	final NetworkAdView owner;
}
