/*
 * Shows and hides a page's full-screen custom view, such as HTML5 video, above the activity's
 * decor view. show wraps the view in a VideoOverlayLayout, adds it to the decor with fill-parent
 * parameters, and saves the requested orientation and callback. hide removes it, restores the
 * orientation, tells the platform video proxy through reflection that playback completed, and then
 * calls the callback. isShowing reports the flag these two keep.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class CustomViewListener {

	Activity activity;
	View customView;
	FrameLayout customViewContainer;
	WebChromeClient.CustomViewCallback viewCallback;
	boolean customViewShowing = false;
	int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	
	protected static final FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
	protected static final FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);		
	  
	
	CustomViewListener(Activity a) {
		activity = a;
	}
	
	final boolean isShowing() {
		return customViewShowing;
	}
	
	public final void show(View view, WebChromeClient.CustomViewCallback callback ) {
		try {
			// While one view is already showing, a new request is refused at once by calling its
			// callback's onCustomViewHidden.
			if(customView != null){
				callback.onCustomViewHidden();
			}
			else{
				// Saved so hide can put back whatever orientation was requested before the video
				// took over.
				savedOrientation = activity.getRequestedOrientation();
				FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
				customViewContainer = new VideoOverlayLayout(activity,this);
				customViewContainer.addView(view, fillParams);
				decor.addView(customViewContainer,fillParams);
				customView = view;
				customViewShowing = true;
				viewCallback = callback;
			}
		} catch (Exception e) {
		}
	}
	
	public final void hide() {
		try {
			if (customView != null) {
				customViewShowing = false;
				FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
				decor.removeView(customViewContainer);
				customViewContainer.removeView(customView);
				customViewContainer = null;
				customView = null;
				activity.setRequestedOrientation(savedOrientation);
				// Tell the HTML5 video proxy that playback has completed, where the platform has one
				try {
					// Reaches the enclosing HTML5VideoView through the synthetic outer-instance
					// field this$0, then its mProxy, and calls onCompletion with one null
					// MediaPlayer argument. Any missing class or field is swallowed so hide still
					// finishes.
					Field f = viewCallback.getClass().getDeclaredField("this$0");
					f.setAccessible(true);
					Object videoView = f.get(viewCallback);

					f = Class.forName("android.webkit.HTML5VideoView").getDeclaredField("mProxy");
					f.setAccessible(true);
					Object videoViewProxy = f.get(videoView);

					Method m = Class.forName("android.webkit.HTML5VideoViewProxy").getDeclaredMethod("onCompletion", MediaPlayer.class);
					m.setAccessible(true);
					m.invoke(videoViewProxy, new Object[1]);
				} catch (Throwable t) {
				}
				if(viewCallback != null) {
					viewCallback.onCustomViewHidden();
				}
				viewCallback = null;
			}
		} catch (Throwable t) {	
		}
	}
}
