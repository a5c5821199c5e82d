/*
 * A full-screen form of AdContainer that always adopts the existing ad web view, because its
 * extras are null. It makes that view's window full-screen, moves the view from its old parent
 * into this layout, marks the bridge full-screen, keeps the close button on top and reflectively
 * sets the view's mContext to the browser. dismiss adds to the base teardown: it restores the
 * window flags, unregisters the receiver, resets and detaches the bridge, and finishes the host.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

final class FullScreenAdLayout extends AdContainer {
	
	FullScreenAdLayout(MobclixBrowserActivity b,Activity a) {
		super(b,a,null);
	
		try {
			
			// Make FullScreen
			adWebView.getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			parentView.removeView(adWebView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			adWebView.setLayoutParams(params);
			
			adWebView.mraidBridge.fullscreen = true;
			
			addView(adWebView);
			if (closeButton != null) {
				// The close button was added first in the superclass, so it must be raised to stay
				// above the web view.
				closeButton.bringToFront();	
			}
			
			Field mContext = View.class.getDeclaredField("mContext");
			mContext.setAccessible(true);
			mContext.set(adWebView, browser);
			
		} catch (Exception e) {
			a.finish();
		}
	}
	
	@Override
	public final synchronized void dismiss(int slideOutTime) {
		try {
			super.dismiss(slideOutTime);
			
			// If the expanded ad reference is already cleared, only the base teardown runs, so a
			// second dismiss stops here.
			if (Mobclix.getInstance().expandedAdRef == null || Mobclix.getInstance().expandedAdRef.get() == null) { 
				return; 
			}
			
			adWebView.getMraidBridge().container = null;
			Mobclix.getInstance().expandedAdRef = null;
			active = false;
			
			Window w = adWebView.getActivity().getWindow();
			WindowManager.LayoutParams attrs = w.getAttributes();
			// Puts back the flags saved in the AdContainer constructor, which undoes
			// FLAG_FULLSCREEN.
			attrs.flags = savedWindowFlags;
			w.setAttributes(attrs);
			
			browser.unregisterReceiver(browser.receiver);
			
			this.removeAllViews();
			
			adWebView.getMraidBridge().reset();
			adWebView.getMraidBridge().detach();
			
			if (adWebView.fullscreenHost != null) {
				  adWebView.fullscreenHost.close();
				  adWebView.destroy();
				  adWebView = null;
			}
			
			hostActivity.finish();
			
		} catch (Exception e) {
			hostActivity.finish();
		}
	}
	
}
