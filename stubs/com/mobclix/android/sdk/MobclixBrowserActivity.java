// Stand-in for the missing Mobclix SDK class MobclixBrowserActivity: the SDK's own screens.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The SDK's activity. The "<package>.type" extra picks its screen: "browser" (BrowserLayout),
 * "expander" (FullScreenAdLayout, or an AdContainer that loads the extras' expandedUrl),
 * "fullscreen" (a FullscreenHost's ad, in a FullScreenAdLayout), "html5Video"
 * (VideoPlayerLayout) or "video" (VideoAdContainer); "<package>.data" carries its JSON.
 */
public final class MobclixBrowserActivity extends Activity {

	CustomViewListener host;
	final BrowserRefreshHandler messageHandler = new BrowserRefreshHandler(this);
	BroadcastReceiver receiver;
	VideoAdContainer video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String type = getIntent().getStringExtra(getPackageName() + ".type");
		// The browser's title bar holds the window's progress bar; the other screens have none.
		setTheme("browser".equals(type) ? android.R.style.Theme : android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		host = new CustomViewListener(this);
		String data = getIntent().getStringExtra(getPackageName() + ".data");
		View view;
		if ("browser".equals(type)) {
			view = new BrowserLayout(this, this, data);
		} else if ("html5Video".equals(type)) {
			view = new VideoPlayerLayout(this, this);
		} else if ("video".equals(type)) {
			view = video = new VideoAdContainer(this, data);
		} else if ("expander".equals(type) || "fullscreen".equals(type)) {
			if ("fullscreen".equals(type)) Mobclix.getInstance().expandedAdRef = Mobclix.getInstance().fullscreenRef;
			final AdContainer ad = data == null ? new FullScreenAdLayout(this, this) : new AdContainer(this, this, data) {
				// Closing ends the screen, as FullScreenAdLayout's close does.
				public synchronized void dismiss(int slideOutTime) {
					super.dismiss(slideOutTime);
					unregisterReceiver(receiver);
					finish();
				}
			};
			// The expandedUrl's new web view shows under the close button.
			if (ad.hasExpandedUrl) ad.addView(ad.adWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Turning the screen off closes the ad.
			receiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					ad.dismiss(0);
				}
			};
			registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			view = ad;
		} else {
			finish();
			return;
		}
		setContentView(view);
	}

	/**
	 * Pixels for dp density-independent pixels.
	 */
	final int getDp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Something the video screen waits for has arrived.
	 */
	final void refresh() {
		if (video != null) video.refresh();
	}
}
