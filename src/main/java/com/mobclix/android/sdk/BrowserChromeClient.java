/*
 * Routes page JavaScript dialogs, load progress and full-screen custom views of a MobclixWebView
 * to native UI. Each dialog callback shows a non-cancelable AlertDialog only once the web view has
 * drawn (its initialized flag is set in onDraw), and otherwise answers the JsResult at once so
 * page script never waits on a dialog before the view is on screen. On API 12 and above, custom
 * views go to the CustomViewListener given through setCustomViewListener. Below 12, the web view's
 * click state and the BrowserState's controller decide between hidden video handling and a full
 * custom view.
 */
package com.mobclix.android.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

public class BrowserChromeClient extends WebChromeClient {
	public BrowserChromeClient(MobclixWebView webView, BrowserState browserState){
		super();
		this.webView = webView;
		this.browserState = browserState;
	}

	/**
	 * Every callback reads this web view's flags and MraidBridge; browserState is whatever state
	 * the web view held when setupChromeClient ran, which is null for the container and fullscreen
	 * constructors.
	 */
	MobclixWebView webView;
	BrowserState browserState;
	/**
	 * Stays null until setCustomViewListener is called, and while null the API 12+ show and hide
	 * calls are skipped.
	 */
	CustomViewListener viewListener = null;
	final void setCustomViewListener(CustomViewListener listener) { viewListener = listener; }
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The spinner exists only when the bridge has a container; any progress below 100 starts
		// it and exactly 100 stops it, so repeated progress events just repeat the same call.
		if(webView.getMraidBridge().container != null) {
			if(newProgress != 100) webView.getMraidBridge().container.startSpinner();
			else webView.getMraidBridge().container.stopSpinner();
		}
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Before the first draw the alert is confirmed without being shown; returning true tells
		// WebView the result is handled, so it shows no dialog of its own.
		if(webView.initialized) {
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getDisplayContext());
			builder.setMessage(message).setCancelable(false);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.confirm();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			result.confirm();
		}
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// Unlike the alert, an undrawn view answers a confirm with cancel, so page script sees
		// false.
		if(webView.initialized) {
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getDisplayContext());
			builder.setMessage(message).setCancelable(false);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.confirm();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			result.cancel();
		}
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
		// Here the undrawn default is confirm, so leaving the page goes ahead without asking.
		if(webView.initialized) {
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getDisplayContext());
			builder.setMessage(message).setTitle("Confirm Navigation").setCancelable(false);
			builder.setPositiveButton("Leave this Page", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.confirm();
				}
			});
			builder.setNegativeButton("Stay on this Page", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			result.confirm();
		}
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		// getDisplayContext prefers the bridge container's context over the activity, so the
		// dialog attaches there in container mode.
		if(webView.initialized) {
			Context c = webView.getDisplayContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			final EditText input = new EditText(c);
			// A null default leaves the field empty; OK passes the typed text back to prompt(),
			// while Cancel and the undrawn case make prompt() return null.
			if(defaultValue != null) input.setText(defaultValue);
			builder.setMessage(message).setView(input).setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.confirm(input.getText().toString());
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					result.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			result.cancel();
		}
		return true;
	}
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		try {
			// Build.VERSION.SDK is a string parsed on every call; any exception anywhere in this
			// method is swallowed and the view is simply not shown.
			if(Integer.parseInt(Build.VERSION.SDK) >= 12) {
				if (viewListener != null) viewListener.show(view, callback);
			}else{
				// Kept so onHideCustomView can later call onCustomViewHidden on it by reflection.
				webView.customViewCallback = callback;
				// Before the first draw a video frame is sent to showVideo instead of going full
				// screen.
				if(!webView.initialized) {
					if(view instanceof FrameLayout) webView.showVideo(view); 
				}else{
					webView.mraidBridge.sendError("null", "error");
					// Without browser state the view goes straight to showCustomView; with state,
					// an unclicked ad whose controller is not showable or not allowed by
					// Mobclix.getInstance().isAllowed gets showVideo instead.
					if(browserState == null) {
						if(view instanceof FrameLayout) webView.showCustomView(view, callback);	
					}else if(!webView.clicked && (browserState == null ||
   					((!browserState.controller.isShowable() || !Mobclix.getInstance().isAllowed(browserState.controller.adId)))))
						{
						if(view instanceof FrameLayout) webView.showVideo(view);
					}else{
						// An unclicked but permitted ad counts as shown here: the state is marked
						// finished and the ad id's time goes into AdController.lastShownTimes, as
						// DefaultWebViewClient and DownloadHandler also do.
						if(!webView.clicked) {
							browserState.pageFinished = true;
							AdController.lastShownTimes.put(browserState.controller.adId, System.currentTimeMillis());
						}
						if(view instanceof FrameLayout) webView.showCustomView(view, callback);	
					}
				}
			}
		}catch (Exception e) {}
	};
	
	@Override
	public void onHideCustomView() {
		// Below API 12 the stored callback is invoked reflectively; when none was stored, getClass
		// on null throws and the exception is ignored.
		if(Integer.parseInt(Build.VERSION.SDK) >= 12) {
			if(viewListener != null) viewListener.hide();
		}else{
			try {
				webView.customViewCallback.getClass().getMethod("onCustomViewHidden").invoke(webView.customViewCallback);
			}catch(Exception e) {}
		}
	}
	
}
