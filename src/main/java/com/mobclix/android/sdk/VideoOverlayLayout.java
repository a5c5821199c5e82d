/*
 * Black overlay that takes every touch and, on each draw, looks up the WebView's video MediaPlayer
 * by reflection so that the end of playback hides the overlay.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

final class VideoOverlayLayout extends FrameLayout {

	CustomViewListener overlay;

	public VideoOverlayLayout(final Context context, CustomViewListener overlayListener) {
		super(context);

		overlay = overlayListener;

		setBackgroundColor(Color.BLACK);
		setWillNotDraw(false);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch, so views beneath the overlay receive none.
		return true;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		try {
			// this$0 is the Java field through which an inner class reaches its enclosing
			// instance; mPlayer is then read from that object. Any reflection failure is ignored,
			// and the listener is then not registered.
			Field mExternalField = overlay.viewCallback.getClass().getDeclaredField("this$0");
			mExternalField.setAccessible(true);
			Object mWebChromeClient2 = mExternalField.get(overlay.viewCallback);
			Field h5vvField = Class.forName("android.webkit.HTML5VideoView").getDeclaredField("mPlayer");
			h5vvField.setAccessible(true);
			MediaPlayer mPlayer = ((MediaPlayer) h5vvField.get(mWebChromeClient2));

			mPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		} catch (Exception e) {}
	}
}
