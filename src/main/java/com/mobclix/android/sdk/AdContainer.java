/*
 * A translucent, full-parent layout that shows an expanded ad over the host activity. The
 * constructor reads an optional "expandedUrl" from the JSON extras, locks the activity to its
 * current orientation and records it as a name, starts an OrientationChangeListener, and adds a
 * close button that calls dismiss. It then either adopts the web view held in the singleton's
 * expandedAdRef, injecting a meta-tag reader script, or builds a new web view that loads the
 * expanded URL. Any failure during setup finishes the activity. OrientationChangeListener and
 * subclasses such as FullScreenAdLayout share its fields, and subclasses extend dismiss.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;


class AdContainer extends RelativeLayout {

	final MobclixBrowserActivity browser;
	
	/**
	 * orientation is fixed in the constructor to one of four names. lastOrientation starts equal
	 * to it and is then updated by OrientationChangeListener.
	 */
	String orientation = "Portrait";
	String lastOrientation = "Portrait";
	/**
	 * Set to "tablet" in four rotation cases in the constructor; OrientationChangeListener then
	 * adds 270 degrees to every sensor angle.
	 */
	String deviceType = "phone";
	
	OrientationLayout closeButton = null;
	OrientationEventListener orientationListener = null;
	
	boolean hasExpandedUrl = false;
	boolean active = true;
	boolean spinning = false;
	boolean userClicked = false;
	boolean expanded = false;
	
	Activity hostActivity;
	  
	MobclixWebView adWebView;
	ViewGroup parentView;
	
	/**
	 * Window flags of the ad web view's activity, captured before any full-screen change so that
	 * FullScreenAdLayout.dismiss can restore them. They are set only when no expanded URL is used.
	 */
	int savedWindowFlags;
	
	AdContainer(MobclixBrowserActivity b, Activity a, String extras) {
		super(a);
		
		browser = b;
		
		try {
			
			hostActivity = a;
			
			String expandedUrl = null;
			if (extras == null) {
				
				expandedUrl = null;
			} else {
				try {
					JSONObject json = new JSONObject(extras);
					if (json.has("expandedUrl")) {
						expandedUrl = json.getString("expandedUrl");
					}
					
					// The literal text "null" and the empty string both count as no URL, so the
					// existing ad web view is reused.
					if (expandedUrl != null && !expandedUrl.equals("null") && !expandedUrl.equals("")) {
						hasExpandedUrl = true;
					}
				} catch (JSONException e) {
					// Unparseable extras: fall back to the in-place ad.
				}
			}
			
			setBackgroundColor(Color.argb(128, 255,255,255));
			
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			setLayoutParams(params);
			
			DisplayMetrics metrics = new DisplayMetrics();
			hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int hostActivityOrientation = hostActivity.getResources().getConfiguration().orientation;
			int currentRotation = hostActivity.getWindowManager().getDefaultDisplay().getOrientation();
			
			
			// Locks the activity to its current orientation.
			// Reverse orientations need API 9, so older versions always get plain portrait or
			// landscape.
			if (hostActivityOrientation == Configuration.ORIENTATION_PORTRAIT) { // Activity Orientation Portrait
        
				// API 9+ portrait with rotation 90 or 180 locks to reverse portrait; for example,
				// rotation 90 gives "PortraitUpsideDown" plus "tablet". Older versions, or
				// rotation 0 or 270, lock to plain portrait, and 270 marks a tablet.
				if (Integer.parseInt(Build.VERSION.SDK) >= 9 && currentRotation != Surface.ROTATION_0 && currentRotation != Surface.ROTATION_270) {
					hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					orientation = "PortraitUpsideDown";
					// 2.3 rotated tablet with current buttons
					if (currentRotation == Surface.ROTATION_90) {
						deviceType = "tablet";
					}
				} else {
					hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					orientation = "Portrait";
					// 2.3 rotated tablet with current buttons
					if (currentRotation == Surface.ROTATION_270) {
						deviceType = "tablet";
					}
        }
        
			} else { // Activity Orientation Landscape
        
				// Landscape locks to plain landscape ("LandscapeLeft") below API 9 or at rotation
				// 0 or 90, with rotation 0 marking a tablet. Rotation 180 or 270 locks to reverse
				// landscape, and 180 marks a tablet.
				if (Integer.parseInt(Build.VERSION.SDK) < 9 || (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_0)) {
					hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					orientation = "LandscapeLeft";
					// 2.3 rotated tablet with current buttons
					if (currentRotation == Surface.ROTATION_0) {
						deviceType = "tablet";
					}
				} else {
					hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					orientation = "LandscapeRight";
					// 2.3 rotated tablet with current buttons
					if (currentRotation == Surface.ROTATION_180) {
						deviceType = "tablet";
					}
        }
					
			}
			
			// Seeding lastOrientation makes the listener report only real changes, not the
			// starting orientation.
			lastOrientation = orientation;
			
			// The listener keeps running until dismiss or a setup failure disables it.
			orientationListener = new OrientationChangeListener(this, this.getContext().getApplicationContext());
			orientationListener.enable();
			
			// Square close button, 46dp per side.
			LayoutParams closeButtonParams = new LayoutParams(
				b.getDp(46), 
				b.getDp(46));
			closeButton = new OrientationLayout(b,b,orientation);
			closeButton.setLayoutParams(closeButtonParams);
			closeButton.setOnClickListener(new CloseClickListener(this));
			addView(closeButton);
			
			if (!hasExpandedUrl) {
				// parentView is remembered so that a subclass can move the web view out of its old
				// parent. Pointing the bridge's container here lets the bridge reach this layout.
				adWebView = Mobclix.getInstance().expandedAdRef.get();
				adWebView.getMraidBridge().container = this;
				parentView = (ViewGroup)adWebView.getParent();
				savedWindowFlags = adWebView.getActivity().getWindow().getAttributes().flags;
				// Defines mAdViewObjectGetMetaContents, which returns the content of the first
				// meta tag whose name matches case-insensitively, or null. It has to load before
				// checkMetaTags calls it.
				String jsBridgeGetter = "javascript:"+
	   	    		"function mAdViewObjectGetMetaContents(name) {"+
	   	    			"name = name.toLowerCase();"+
	   	    			"var m = document.getElementsByTagName('meta');"+
	   	    			"for (var i in m) {"+
	   	    				"if (m[i].name != null && m[i].name.toLowerCase() == name) {"+
	   	    					"return m[i].content;"+
	   	    				"}"+
	   	    			"}"+
	   	    		"return null;"+			
						"}";
				adWebView.loadUrl(jsBridgeGetter);
				checkMetaTags();
			} else {
				// Even in this branch expandedAdRef must hold a view, because its ad unit type is
				// copied.
				adWebView = new MobclixWebView(this, Mobclix.getInstance().expandedAdRef.get().getAdUnitType());
				adWebView.jsInjectPending = true;
				adWebView.loadUrl(expandedUrl);
			}
			
			if (adWebView.chromeClient != null) {
				adWebView.chromeClient.setCustomViewListener(b.host);
			}
			
		} catch (Exception e) {
			// The listener is still null if the failure came before it was created.
			if (orientationListener != null) orientationListener.disable();
			a.finish();
		}
	}
	
	/**
	 * Places the close button from the bridge's closeLocation, closeX and closeY, then has the
	 * page pass its supported-orientations and close-image meta values to
	 * checkCloseWidgetButtonMetaTags.
	 */
	final void checkMetaTags() {
		if(adWebView.mraidBridge != null){
			closeButton.setPosition(adWebView.mraidBridge.closeLocation
					, adWebView.mraidBridge.closeX, adWebView.mraidBridge.closeY);
		}
		adWebView.loadUrl("javascript:window.MOBCLIX.checkCloseWidgetButtonMetaTags("
			+ "mAdViewObjectGetMetaContents(\"MobileAdSupportedInterfaceOrientations\")"
			+ ", mAdViewObjectGetMetaContents(\"MobileAdCloseWidgetButtonImage\")"
			+ ");");
	}
	
	/**
	 * Starts only once until stopSpinner runs. The rotation pivots at getDp(5), repeats
	 * forever and turns once every 700 ms.
	 */
	public synchronized final void startSpinner() {
	    if (!spinning) {
	    	spinning = true;
	    	OrientationLayout button = closeButton;
	    	// Only spin the default button, not a custom close image
	    	if (button.rotateButton != null && button.image == null) {
	    		RotateAnimation rotation = new RotateAnimation(0.0f, 360.0f,
	    				button.activity.getDp(5),
	    				button.activity.getDp(5));
	    		rotation.setInterpolator(new LinearInterpolator());
	    		rotation.setRepeatCount(Animation.INFINITE);
	    		rotation.setDuration(700L);
	    		button.rotateButton.startAnimation(rotation);
	    	}
	    }
	}

	/**
	 * Clears the flag so startSpinner can run again, and drops the animation from the default
	 * button only.
	 */
	public synchronized final void stopSpinner() {
	    spinning = false;
	    OrientationLayout button = closeButton;
	    if (button.rotateButton != null && button.image == null) {
	    	button.rotateButton.setAnimation(null);
	    }
	}
	
	/**
	 * Base teardown: hides the close button, stops the orientation listener and detaches the chrome
	 * client's host. slideOutTime is not used here.
	 */
	public synchronized void dismiss(int slideOutTime) {
		closeButton.setVisibility(View.GONE);
		orientationListener.disable();
		adWebView.chromeClient.setCustomViewListener(null);
		
		try  {
	        // Reflectively calls a hidden WebView method. If it is absent or fails, the exception
	        // is swallowed so teardown still goes on.
	        Method m = WebView.class.getDeclaredMethod("removeAccessibilityApisFromJavaScript");
	        m.setAccessible(true);
	        m.invoke(adWebView);
		} catch (Exception e) {
		}
	}	
	
}
