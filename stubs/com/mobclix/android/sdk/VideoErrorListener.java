// Stand-in for the missing Mobclix SDK class VideoErrorListener: hands a failed inline video on.
package com.mobclix.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.ref.SoftReference;

/**
 * MobclixWebView.showVideo plays an HTML5 video's frame in a 1x1 window; when that player fails,
 * the frame is handed to MobclixBrowserActivity ("html5Video") to play full screen.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final MobclixWebView webView;

	VideoErrorListener(MobclixWebView webView) {
		this.webView = webView;
	}

	public final boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			((WindowManager) webView.getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(webView.videoFrame);
		} catch (Exception e) {}
		webView.videoActive = false;
		Mobclix.getInstance().webViewRef = new SoftReference<WebView>(webView);
		Mobclix.getInstance().videoFrameRef = new SoftReference<View>(webView.videoFrame);
		Intent i = new Intent();
		String packageName = webView.getActivity().getPackageName();
		i.setClassName(packageName, MobclixBrowserActivity.class.getName()).putExtra(packageName + ".type", "html5Video");
		webView.getActivity().startActivity(i);
		return true;
	}
}
