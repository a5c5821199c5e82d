/*
 * Animates a view's layout width and height from start values to targets, in linear proportion to
 * the interpolated time the animation framework supplies. The deltas are computed once in the
 * constructor.
 */
package com.mobclix.android.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ResizeAnimation extends Animation {
	
	final MobclixBrowserActivity activity;

	float heightDelta;
	float widthDelta;
	float startHeight;
	float startWidth;

	View view;

	ResizeAnimation(MobclixBrowserActivity act, View v, float startW, float toW, float startH, float toH) {
		activity = act;
		
		view = v;
		startHeight = startH;
		heightDelta = toH - startHeight;
		startWidth = startW;
		widthDelta = toW - startWidth;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();

		// Example: start height 100, target 300 and time 0.5 give 100 + 200 × 0.5 = 200; the int
		// cast truncates any fraction.
		lp.height = (int) (startHeight + heightDelta * interpolatedTime);
		lp.width = (int) (startWidth + widthDelta * interpolatedTime);
		view.setLayoutParams(lp);
	}
}
