/*
 * Decides how each navigation inside a MobclixWebView is handled: ad-action URLs, phone, mail and
 * SMS links, store links, and ordinary links that either start an external activity or load in
 * place. It also injects the MRAID stub script at page start on pre-API-11 devices. At the first
 * non-blank page finish it notifies the BrowserState handler, attaches the view to its fullscreen
 * host and gives the AdContainer a meta-tag reader. The web view's pageFinished, initialized and
 * clicked flags decide whether a navigation counts as an ad click or is blocked.
 */
package com.mobclix.android.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashSet;

public class DefaultWebViewClient extends WebViewClient {
	public DefaultWebViewClient(MobclixWebView webView) {
		this.webView = webView;
	}
	protected MobclixWebView webView;

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap favicon) {
		// Below API 11, once the view has drawn, the stub from buildMraidScript is loaded as a
		// javascript: URL on each real page start; script URLs are skipped so the injection does
		// not trigger itself.
		if (!url.contains("javascript:") && Integer.parseInt(Build.VERSION.SDK) < 11) {
			if(webView.initialized) webView.loadUrl("javascript:"+webView.buildMraidScript());
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// resetView loads about:blank to clear the view, so that URL always loads normally.
		if(url.equals("about:blank")) return false;
		try{
			Uri uri = Uri.parse(url);
			
			// jsdebug URLs are consumed without loading anything.
			if(uri.getScheme().equals("jsdebug")){
				return true;
			}
			
			// After the first page finishes, navigation is treated as user action: an undrawn view
			// blocks it, and for an unclicked ad with state it is blocked unless the controller is
			// showable and allowed, in which case it fires onClick and records the shown time.
			if(webView.pageFinished) {
				if(!webView.initialized) return true;
				
				if(!webView.clicked && webView.state != null) {
					if(!webView.state.controller.isShowable() || !Mobclix.getInstance().isAllowed(webView.state.controller.adId)) {
						return true;
					}
					webView.state.pageFinished = true;
					webView.onClick(webView);
					AdController.lastShownTimes.put(webView.state.controller.adId, System.currentTimeMillis());
				}
			}
			String[] results = url.split("mobclix://");
			if(results.length > 1) {
				String action = results[1];
				new Thread(new UrlRequestTask(url, new ResponseHandler())).start();
				for(Listener listener : (HashSet<Listener>) webView.state.controller.listeners){
					if(listener != null){
						URLDecoder.decode(action);
					}
				}
				return true;
			}
			// Same handling for the URL-encoded form of the prefix, as it appears inside a query
			// parameter.
			results = url.split("mobclix%3A%2F%2F");
			if(results.length > 1) {
				String action = results[1];
				new Thread(new UrlRequestTask(url, new ResponseHandler())).start();
				
				for(Listener listener : (HashSet<Listener>) webView.state.controller.listeners){
					if(listener != null){
						URLDecoder.decode(action);
					}
				}	
				return true;
			}
			if(uri.getScheme().equals("tel") || uri.getScheme().equals("mailto")) {
				// Each external handoff sets the ad request params to the string "null" and flags
				// the container as user-clicked before starting the ACTION_VIEW activity.
				if(webView.state != null) webView.state.adRequest.params = "null";
				if(webView.getMraidBridge().container != null) webView.getMraidBridge().container.userClicked = true;
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext().startActivity(i);
				return true;
			}else if(uri.getScheme().equals("sms")) {
				if(webView.state != null) webView.state.adRequest.params = "null";
				if(webView.getMraidBridge().container != null) webView.getMraidBridge().container.userClicked = true;
				
				String[] rec = url.split(":");
				String urlRec = rec[0]+"://";
				for(int i=1;i<rec.length;i++) {
					urlRec+= rec[i];
				}
				Uri smsUri = Uri.parse(urlRec);
				String body = smsUri.getQueryParameter("body");
				
				Uri finalUri = Uri.parse(url.split("\\?")[0]);
				
				Intent i = new Intent(Intent.ACTION_VIEW, finalUri);
				i.putExtra("sms_body", body);
				webView.getContext().startActivity(i);
				return true;
			}else{
				try{
					// getHost is null for URLs without an authority; the resulting exception is
					// caught and the URL falls through to the generic handling below.
					if(uri.getHost().equals("market.android.com") || uri.getScheme().equals("market")){
						if(webView.getMraidBridge().container != null) webView.getMraidBridge().container.userClicked = true;
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						webView.getContext().startActivity(i);
						if(webView.state != null) webView.state.adRequest.params = "null";
						return true;
					}
				}catch(Exception e) {}
				
				// The shouldOpenInNewWindow parameter, compared in lower case, decides: 'yes'
				// always opens externally, 'no' always loads in place, and otherwise a view
				// without a bridge container opens externally while one with a container loads in
				// place.
				String shouldOpenInNewWindow = uri.getQueryParameter("shouldOpenInNewWindow");
				if(shouldOpenInNewWindow == null) shouldOpenInNewWindow = "";
				else shouldOpenInNewWindow = shouldOpenInNewWindow.toLowerCase();
				if((webView.getMraidBridge().container == null &&
						!shouldOpenInNewWindow.equals("no")) || shouldOpenInNewWindow.equals("yes")) {
					if(webView.getMraidBridge().container != null) webView.getMraidBridge().container.userClicked = true;
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					webView.getContext().startActivity(i);
					if(webView.state != null) webView.state.adRequest.params = "null";
				}else {
					webView.loadUrl(url);
				}
				return true;
			}
		}catch(Exception e){}
		
		// Reached only through an exception, e.g. a URL with no scheme whose null getScheme()
		// fails equals; WebView then loads the URL itself.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(!url.equals("about:blank")) {
			// Cookies are synced on every non-blank finish, but the rest runs only for the first
			// one because pageFinished is set at the end until resetView clears it.
			CookieSyncManager.getInstance().sync();
			if(webView.pageFinished) return;
			if(webView.state != null) webView.state.handler.sendEmptyMessage(0);
			if(webView.fullscreenHost != null) webView.fullscreenHost.attachWebView(webView);
			if(webView.container != null) {
				// Defines a page-side function returning the content of the first meta tag whose
				// name matches case-insensitively, or null, and loads it before the container's
				// checkMetaTags runs.
				String js = "function mAdViewObjectGetMetaContents(name) {"+
				"name = name.toLowerCase();"+
				"var m = document.getElementsByTagName('meta');"+
				"for (var i in m) {"+
				"if (m[i].name != null && m[i].name.toLowerCase() == name) {"+
				"return m[i].content;"+
				"}"+
				"}"+
				"return null;"+
				"}";
				webView.loadUrl("javascript:"+js);
				webView.container.checkMetaTags();
			}
			webView.pageFinished = true;
		}
	}		
	
 	@Override
	public void onLoadResource (WebView view,  String url) {}
 	
 	@Override
	public void onReceivedError (WebView  view,  int  errorCode,  String  description,  String  failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
