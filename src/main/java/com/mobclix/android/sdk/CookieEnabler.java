package com.mobclix.android.sdk;

import android.webkit.CookieManager;

import java.lang.ref.WeakReference;

final class CookieEnabler implements Runnable {

	WeakReference target;
	
	final void setTarget(AdController target) {
		this.target = new WeakReference(target);
	}
	
	/**
	 * Waits for SDK state 1 or ten seconds, then enables cookies and signals the controller.
	 */
	public final void run() {
        Long spinStart = System.currentTimeMillis();
		try {
	        // Spin until the SDK state reaches 1 or ten seconds have passed.
	        while(Mobclix.getInstance().getState() != 1 && System.currentTimeMillis() - spinStart < 10000L) { }
		} catch (Exception e) {
			// An exception while waiting stops the task before cookies are enabled.
			return;
		}
	        
        CookieManager.getInstance().setAcceptCookie(true);
        
        // The weak reference is read once, so the controller checked is the one called.
        AdController controller = (AdController) this.target.get();
        if (controller != null) {
        	controller.handler.sendEmptyMessage(0);
        }
	}
	
}
