/*
 * Runs a request for a weakly held AdController: it builds the URL from params, executes it, then
 * runs the parent HandlerTask. Any exception sets a null ad size.
 */
package com.mobclix.android.sdk;

import android.os.Handler;

import java.lang.ref.WeakReference;

final class AdRequestTask extends HandlerTask
{
	String params = "";
	WeakReference adRef = null;
	AdRequestTask(Handler handler, AdController adRef) {
		super("", handler);
		this.adRef = new WeakReference(adRef);
	}

	public final void run() {
		try {
			execute(((AdController)adRef.get()).buildUrl(params));
			super.run();
		} catch (Exception e) {
			AdController controller = ((AdController)adRef.get());
			if(controller!=null)
				controller.setAdSize(null);
		}
	}

	final void setParams(String params) {
		// Null becomes empty, so buildUrl always receives a string.
		this.params = (params != null) ? params : "";
	}
}
