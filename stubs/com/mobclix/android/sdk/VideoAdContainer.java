// Stand-in for the missing Mobclix SDK class VideoAdContainer: the video ad's screen.
package com.mobclix.android.sdk;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video ad from its JSON ({"video", "thumbnail", "image", "images", "tracking", "landingUrl"}):
 * the video under its thumbnail, a scaled image and the landing link. Each download reports to
 * the activity's messageHandler; once all have arrived the progress dialog closes and a tap on
 * the thumbnail plays the video.
 */
final class VideoAdContainer extends LinearLayout {

	final MobclixBrowserActivity browser;
	final ArrayList images = new ArrayList();
	final VideoView videoView;
	final ImageView thumbnail;
	final ImageView scaledImage;
	boolean ready = false;
	private final ProgressDialog dialog;
	private int expected = 0;
	private int arrived = 0;

	VideoAdContainer(MobclixBrowserActivity b, String data) {
		super(b);
		browser = b;
		setOrientation(VERTICAL);
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
			json = new JSONObject();
		}
		FrameLayout frame = new FrameLayout(b);
		videoView = new VideoView(b);
		videoView.setVideoURI(Uri.parse(json.optString("video")));
		thumbnail = new ImageView(b);
		thumbnail.setOnClickListener(new VideoPlayClickListener(this));
		frame.addView(videoView);
		frame.addView(thumbnail);
		addView(frame);
		scaledImage = new ImageView(b);
		addView(scaledImage);
		TextView link = new TextView(b);
		link.setText(json.optString("landingUrl"));
		link.setOnClickListener(new BrowseUrlClickListener(this, b, json.optString("landingUrl")));
		addView(link);
		dialog = ProgressDialog.show(b, "", "Loading...", true, true, new BrowserCancelListener(b));
		fetch(json.optString("thumbnail"), new ThumbnailHandler(this));
		fetch(json.optString("image"), new ScaledImageHandler(this));
		JSONArray urls = json.optJSONArray("images");
		for (int i = 0; urls != null && i < urls.length(); i++) fetch(urls.optString(i), new ImageCollectHandler(this));
		urls = json.optJSONArray("tracking");
		for (int i = 0; urls != null && i < urls.length(); i++) fetch(urls.optString(i), new CompletionHandler(this));
	}

	private void fetch(String url, ResponseHandler handler) {
		expected++;
		new Thread(new UrlRequestTask(url, handler)).start();
	}

	/**
	 * One more download has arrived.
	 */
	final void refresh() {
		if (++arrived >= expected && !ready) {
			ready = true;
			dialog.dismiss();
		}
	}
}
