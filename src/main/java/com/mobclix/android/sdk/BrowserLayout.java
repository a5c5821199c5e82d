/*
 * Builds a full-size WebView page from a JSON parameter string, reading url, cachedHTML and
 * browserType and using a default for any key that is missing. Link handling and load progress go
 * through BrowserWebViewClient and BrowserProgressClient, and each is given this layout. When
 * cached HTML is present, it is shown with the url as its base; otherwise the url is loaded. The
 * "minimal" type also adds a round close icon in the top-left corner.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

final class BrowserLayout extends RelativeLayout {

	Activity hostActivity;
	WebView webView;
	
	private String url;
	/**
	 * An empty string means there is no cached page, and the constructor tests for exactly that
	 * value.
	 */
	private String cachedHtml = "";
	private String browserType = "standard";

	final MobclixBrowserActivity activity;

	@SuppressWarnings("deprecation")
	BrowserLayout(MobclixBrowserActivity browserActivity, Activity host, String params) {
		super(host);
		activity = browserActivity;
		
		try {			
			hostActivity = host;

			try {
				JSONObject paramsObj = new JSONObject(params);

				try {
					url = paramsObj.getString("url");
				} catch (Exception e) {
					url = "http://www.adsdk.example";
				}
				try {
					cachedHtml = paramsObj.getString("cachedHTML");
				} catch (Exception e) {
					cachedHtml = "";
				}
				try {
					browserType = paramsObj.getString("browserType");
				} catch (Exception e) {
					browserType = "standard";
				}

			} catch (JSONException e) {
				url = "http://www.adsdk.example";
			}

			webView = new WebView(host);

			activity.setProgressBarVisibility(true);
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setWebViewClient(new BrowserWebViewClient(this));
			webView.setWebChromeClient(new BrowserProgressClient(this));

			webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			if (cachedHtml.equals("")) {
				webView.loadUrl(url);
			} else {
				webView.loadDataWithBaseURL(url, cachedHtml, "text/html", "utf-8", null);
			}

			addView(webView);

			if (browserType.equals("minimal")) {
				LayoutParams xparams = new LayoutParams(activity.getDp(30), activity.getDp(30));
				xparams.setMargins(activity.getDp(5), activity.getDp(5), 0, 0);
				ImageView x = new ImageView(activity);
				x.setLayoutParams(xparams);
				x.setImageResource(android.R.drawable.ic_notification_clear_all);

				// A 0-to-360-degree ArcShape draws a full circle behind the close icon.
				ShapeDrawable circle = new ShapeDrawable(new ArcShape(0, 360));

				circle.setPadding(
					activity.getDp(-7), activity.getDp(-7), activity.getDp(-7), activity.getDp(-7)
				);

				x.setBackgroundDrawable(circle);
				x.setOnClickListener(new BrowserCloseListener(this));
				addView(x);
			}
		} catch (Exception e) {
			host.finish();
		}
	}
}
