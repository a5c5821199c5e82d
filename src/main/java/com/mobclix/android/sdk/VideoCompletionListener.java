/*
 * Hides the overlay held by the given VideoOverlayLayout when playback finishes;
 * VideoOverlayLayout registers it on the video's MediaPlayer.
 */
package com.mobclix.android.sdk;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoOverlayLayout layout;
	
	VideoCompletionListener(VideoOverlayLayout vo) {
		layout = vo;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		layout.overlay.hide();
	}
}
