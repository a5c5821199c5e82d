package com.mivorio.dev97174.app98476;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

/**
 * Spinner shown over a page while it loads; once the page is loaded it fades out and ends GONE.
 */
final class LoadIndicator extends ProgressBar {

	public LoadIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called with false when a page starts loading and with true when it finishes.
	 */
	void setLoaded(boolean loaded) {
		Animation fade = getAnimation();
		if (!loaded) {
			// A fade still running from the last page must not hide the spinner of this one.
			if (fade != null) {
				// The listener is dropped before clearAnimation, because detaching a running
				// animation can deliver its end callback.
				fade.setAnimationListener(null);
			}
			clearAnimation();
			setVisibility(VISIBLE);
			return;
		}
		fade = new AlphaAnimation(1f, 0f);
		// 500 ms. The tests wait a full second for it to end with the view GONE.
		fade.setDuration(500);
		fade.setAnimationListener(new HideViewAnimationListener(this));
		startAnimation(fade);
	}
}
