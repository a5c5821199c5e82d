/*
 * Clicks are ignored until the container is ready. After that, a click hides the thumbnail and
 * starts the video only if it is not already playing, so repeat clicks don't restart it.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class VideoPlayClickListener implements View.OnClickListener {
	
	final VideoAdContainer container;
	
	VideoPlayClickListener(VideoAdContainer videoContainer) {
		container = videoContainer;
	}

	public final void onClick(View v) {
		if (container.ready) {
			container.thumbnail.setVisibility(View.GONE);
			if (!container.videoView.isPlaying()) {
				container.videoView.start();
			}
		}
	}

}
