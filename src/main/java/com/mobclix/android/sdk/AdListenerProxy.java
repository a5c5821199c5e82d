package com.mobclix.android.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handles both the AdMob and Google listener interfaces, dispatching on method name alone.
 */
public final class AdListenerProxy implements InvocationHandler {


	public AdListenerProxy(NetworkAdView owner) {
		this.owner = owner;
	}


	@Override 
	public Object invoke(Object proxy, Method method, Object[] args) { 
		if (method.getName().equals("onReceiveAd")) {			
			try {
				// A view can have only one parent, so the ad view is detached from wherever else it
				// sits before being added here.
				ViewParent p = this.owner.adView.getParent();
				if (p != null && p != this.owner)
					((ViewGroup)p).removeView(this.owner.adView);
			} catch (Exception e) {}
			
			// The first received ad is added here and signalled to the handler; later ones stay.
			if (this.owner.displayCount == 0) {
				this.owner.displayCount++;
				this.owner.addView(this.owner.adView);
				this.owner.adView.setVisibility(View.VISIBLE);
				this.owner.getController().handler.sendEmptyMessage(0);
			}
		} else if (method.getName().equals("onPresentScreen")) {
			this.owner.controller.onAdClicked();
		} else if (method.getName().equals("onLeaveApplication")) {
		} else if (method.getName().startsWith("onFailedToReceive")) {
			this.owner.requestAd();
			this.owner.controller.adController.failAd(this.owner.params);
		}
		return null; 
	}
	
	
	final NetworkAdView owner;
}
