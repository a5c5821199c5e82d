/*
 * A black, full-screen layout that takes over a video frame passed through the singleton's
 * videoFrameRef, and a web view through webViewRef, clearing each reference after it is read. It
 * treats the frame's focused child as the VideoView, registers for prepare, completion and error
 * callbacks, attaches a media controller, and centres the frame under a progress spinner before
 * starting playback. Preparing hides the spinner, while completion or an error finishes the
 * activity. If the video setup throws, the frame is still shown without a spinner.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

final class VideoPlayerLayout extends RelativeLayout implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener {
	
	final MobclixBrowserActivity browser;
	
	private ProgressBar progressBar = null;
	private Activity activity;
	MobclixWebView webView = null;
	private FrameLayout videoFrame = null;
	VideoView videoView = null;
	private MediaController mediaController = null;

	VideoPlayerLayout(MobclixBrowserActivity b,Activity a) {
		super(a);
		
		browser = b;
		
		try {
			
			activity = a;
			
			LayoutParams params;
			
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			setLayoutParams(params);
			setBackgroundColor(Color.BLACK);
			
			
			progressBar = new ProgressBar(activity);
			
			webView = (MobclixWebView)Mobclix.getInstance().webViewRef.get();
			Mobclix.getInstance().webViewRef = null;
			videoFrame = (FrameLayout)Mobclix.getInstance().videoFrameRef.get();
			Mobclix.getInstance().videoFrameRef = null;
			
			if (videoFrame == null) {
				a.finish();
			}

			try {
				// If the focused child is not a VideoView, the cast throws and the fallback shows
				// the bare frame.
				videoView = (VideoView)videoFrame.getFocusedChild();
			      
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				
				mediaController = new MediaController(activity);
				mediaController.setAnchorView(videoView);
				videoView.setMediaController(mediaController);            	   	                  	

				params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				videoFrame.setLayoutParams(params);

				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				progressBar.setLayoutParams(params);
				
				Mobclix.getInstance().videoFrameRef = null;
				
				addView(videoFrame);
				addView(progressBar);
				
				videoView.start();
				videoView.seekTo(0);
			} catch (Exception e) {
				params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				videoFrame.setLayoutParams(params);
				
				addView(videoFrame);
			}
			
		} catch (Exception e) {
			a.finish();
		}
	}
	
	public final void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);
	}

	public final boolean onError(MediaPlayer mp, int what, int extra) {
		activity.finish();
		// Returning true marks the error handled, so the player does not also call onCompletion.
		return true;
	}

	public final void onCompletion(MediaPlayer mp) {
		activity.finish();
	}
}
