/*
 * Animation listener that hides a view when its animation ends. It holds the view only through a
 * weak reference, so the listener does not keep a discarded view alive.
 */
package com.mivorio.dev97174.app98476;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class HideViewAnimationListener implements Animation.AnimationListener {
    final WeakReference viewRef;
    final int hiddenVisibility;

    public HideViewAnimationListener(View view) {
        viewRef = new WeakReference(view);
        // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        hiddenVisibility = View.GONE;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // If the view has already been collected, the end callback does nothing.
        View view = (View)viewRef.get();
        if(view != null) {
            view.setVisibility(hiddenVisibility);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
