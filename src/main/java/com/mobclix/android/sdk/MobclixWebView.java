/*
 * A WebView for ad content built in one of three modes, each by its own constructor: inside an
 * AdContainer, for a BrowserState, or for a FullscreenHost; getActivity follows whichever owner is
 * set. setupWebView wires the clients, the download handler and the MraidBridge, and loadContent
 * then loads the controller's web URL, the host URL, or a cached HTML file written by
 * saveTempHtml. The first onDraw marks the view initialized, which the chrome and web clients
 * check before acting on dialogs, navigations and videos. The first click or untouched tap fires
 * the ad request once, and resetView clears these flags so the instance can be reused.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

class MobclixWebView extends WebView implements View.OnClickListener, View.OnTouchListener{
	BrowserState state = null;
	FullscreenHost fullscreenHost = null;
	AdContainer container = null;
	String adUnitType = "";
	/**
	 * Set by DefaultWebViewClient on the first non-blank page finish; after that, navigations
	 * count as user actions.
	 */
	boolean pageFinished = false;
	/**
	 * Set by the first onDraw; until then dialogs are answered automatically and navigations after
	 * page finish are blocked.
	 */
	boolean initialized = false;
	/**
	 * Also set by the first onDraw; below API 11, loadUrl injects the MRAID stub only while this
	 * is true.
	 */
	boolean jsInjectPending = false;
	/**
	 * Once true, onClick does nothing more until resetView, so the ad request runs at most once
	 * per load.
	 */
	boolean clicked = false;
	MraidBridge mraidBridge = null;
	BrowserChromeClient chromeClient = null;
	private File tempFile = null;
	/**
	 * Holds the chrome client's custom view callback; it is only ever invoked through reflection
	 * as onCustomViewHidden.
	 */
	Object customViewCallback = null;
	FrameLayout videoFrame = null;
	VideoView videoView = null;
	boolean videoActive = false;
	
	/**
	 * Container mode: the bridge is pointed at the container and zoom is enabled;
	 * setupChromeClient is called again here because setupWebView only sets it up below API 12,
	 * and its null check prevents a second instance.
	 */
	public MobclixWebView(AdContainer container, String adUnitType) {
		super(container.getContext().getApplicationContext());
		this.container = container;
		this.mraidBridge = new MraidBridge(this, true);
		this.mraidBridge.container = this.container;
		this.adUnitType = adUnitType;
		
		setupWebView();
		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		setupChromeClient();
	}
	
	/**
	 * Browser mode: scroll bars are hidden, and on API 12+ no chrome client exists until onClick
	 * calls setupChromeClient.
	 */
	public MobclixWebView(BrowserState state) {
		super(state.controller.getContext().getApplicationContext());
		this.state = state;
		this.mraidBridge = new MraidBridge(this, false);
		this.adUnitType = state.controller.getAdUnitType();
		setupWebView();
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		
	}
	
	/**
	 * Fullscreen mode: on API 12+ the chrome client is set up at the first onDraw.
	 */
	public MobclixWebView(FullscreenHost fullscreenHost) {
		super(fullscreenHost.getActivity().getApplicationContext());
		this.fullscreenHost = fullscreenHost;
		this.mraidBridge = new MraidBridge(this, true);
		this.adUnitType = "fullscreen";
		setupWebView();
	}
	
	@SuppressWarnings("rawtypes")
	private void setupWebView() {
		int sdk_version = Integer.parseInt(Build.VERSION.SDK);
		if(sdk_version < 12) setupChromeClient();
		
		setOnClickListener(this);
		setOnTouchListener(this);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);	
		
		// Before SDK 17 page script could reach all of the bridge, and Java through it.
		if(Integer.parseInt(Build.VERSION.SDK) >= 17) addJavascriptInterface(mraidBridge, "MOBCLIX");
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setPluginsEnabled(false);
		// LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Optional settings are applied by reflection so the code still runs on API levels whose
		// WebSettings lacks them; each failure is ignored on its own.
		Class[] nestedClasses = WebSettings.class.getClasses();
		try {
			Class[] ps = { Boolean.TYPE };
			Method m = WebSettings.class.getMethod("setDomStorageEnabled", ps);
			Object[] ps2 = { true };
			m.invoke(settings, ps2);
		} catch (Exception e) { }
		try {
			Class[] ps = { Boolean.TYPE };
			Method m = WebSettings.class.getMethod("setGeolocationEnabled", ps);
			Object[] ps2 = { true };
			m.invoke(settings, ps2);
		} catch (Exception e) { }
		// Plugins are also switched off through the WebSettings$PluginState.OFF constant when that
		// nested enum exists.
		if(nestedClasses != null) {
			Class pluginState = null;
			for (int i = 0; i < nestedClasses.length; i++) {
                if(nestedClasses[i].getName().equals("android.webkit.WebSettings$PluginState")) {
                	pluginState = nestedClasses[i];
                }
            }
			if(pluginState != null) {
				try {
					Object PLUGINS_OFF = pluginState.getField("OFF").get(null);
					
					Class[] pluginStateClass = { pluginState };
				        
		            Method m = WebSettings.class.getMethod("setPluginState", pluginStateClass);
		            Object[] ps = { PLUGINS_OFF };
		            m.invoke(settings, ps);
				}catch(Exception e){}
			}
		}
		setFocusable(true);
		
		requestDisallowInterceptTouchEvent(true);
				
		// Below API 11 the client is built directly; otherwise the same class is created by name
		// through reflection, and a failure leaves the WebView's own default client in place.
		if(Integer.parseInt(Build.VERSION.SDK) < 11) {
			setWebViewClient(new DefaultWebViewClient(this));
		}else{
			try{
				Class webClientClass = Class.forName("com.mobclix.android.sdk.DefaultWebViewClient");
				Class<? extends WebViewClient> wClass = webClientClass.asSubclass(WebViewClient.class);
				Constructor<? extends WebViewClient> wcConstructor = wClass.getConstructor(MobclixWebView.class);
				WebViewClient webClient = wcConstructor.newInstance(this);
				setWebViewClient(webClient);
			}catch(Exception e) {}
		}
		setDownloadListener(new DownloadHandler(this));
		
		// The View's private mContext is replaced with the owning activity, so getContext, used by
		// DefaultWebViewClient for startActivity, returns that activity rather than the
		// application context given to super.
		try{
			Field f = View.class.getDeclaredField("mContext");
			f.setAccessible(true);
			f.set(this, getActivity());	
		}catch(Exception e){}
	}
	
	@Override
	public void loadUrl(String url) {
		try {
			if(Integer.parseInt(Build.VERSION.SDK) < 11) {
				String injection = null;
				if(!url.contains("javascript:")) injection = "javascript:"+buildMraidScript();
				super.loadUrl(url);
				if(injection != null && jsInjectPending) this.loadUrl(injection);
				
			}else{
				super.loadUrl(url);
			}
		}catch(Exception e) {}
	}
	
	/**
	 * Checks state first, then fullscreenHost, then container, casting the owner's context to
	 * Activity.
	 */
	public final Activity getActivity() {
		if(this.state != null)
			return (Activity)state.controller.getContext();
		else if(this.fullscreenHost != null)
			return fullscreenHost.getActivity();
		else
			return (Activity)this.container.getContext();
	}
	
	/**
	 * Prefers the bridge container's context, so in container mode dialogs attach to it rather
	 * than the activity.
	 */
	public final Context getDisplayContext() {
		Context cont = getActivity();
		if(mraidBridge != null && mraidBridge.container != null) cont = mraidBridge.container.getContext();
		return cont;
	}
	
	/**
	 * Switching to browser mode drops the other two owners, so getActivity and buildMraidScript
	 * then follow the state.
	 */
	public final void setState(BrowserState state) {
		this.state = state;
		this.fullscreenHost = null;
		this.container = null;
	}
	
	public final MraidBridge getMraidBridge() { return this.mraidBridge; }

	@SuppressWarnings("unchecked")
	private void setupChromeClient() {
		if(chromeClient == null) {
			int sdk_version = Integer.parseInt(Build.VERSION.SDK);
			if(sdk_version < 5) {
				chromeClient = new BrowserChromeClient(this, this.state);
			}else if(sdk_version < 7){
				try{
					Class webClientClass = Class.forName("com.mobclix.android.sdk.BrowserChromeClient");
					Class<? extends BrowserChromeClient> wClass = webClientClass.asSubclass(BrowserChromeClient.class);
					Constructor<? extends BrowserChromeClient> wcConstructor = wClass.getConstructor(new Class[] {MobclixWebView.class, BrowserState.class});
					chromeClient = wcConstructor.newInstance(this, this.state);
				}catch(Exception e) {}
			}else{
				try{
					Class webClientClass = Class.forName("com.mobclix.android.sdk.BrowserChromeClient");
					Class<? extends BrowserChromeClient> wClass = webClientClass.asSubclass(BrowserChromeClient.class);
					Constructor<? extends BrowserChromeClient> wcConstructor = wClass.getConstructor(new Class[] {MobclixWebView.class, BrowserState.class});
					chromeClient = wcConstructor.newInstance(this, this.state);
				}catch(Exception e) {}
			}
			try {
				if (fullscreenHost != null) chromeClient.setCustomViewListener(((MobclixBrowserActivity)((RelativeLayout)getParent()).getContext()).host);
				else if (container != null) chromeClient.setCustomViewListener(((MobclixBrowserActivity)((RelativeLayout)getParent()).getContext()).host);
			}catch(Exception e) {}
		}	
		
		setWebChromeClient(chromeClient);
	}
	
	final String getAdUnitType() { return adUnitType; }
	
	/**
	 * Builds a small window.mraid stub whose getState and addEventListener queue listeners in
	 * tmpListeners and load the full script from Mobclix.getInstance().getBaseUrl() once,
	 * jsLoading guarding repeats; _mcIsExpanded is true for container or fullscreen views or an
	 * expandable bridge. The same text is written to mraid.js in the cache folder on every call.
	 */
	public final synchronized String buildMraidScript() {
		StringBuffer out = new StringBuffer();
		out.append("window.mraid={jsLoading:false,tmpListeners:{},");
		out.append("_mcIsExpanded:");
		if(this.fullscreenHost != null || this.container != null || this.mraidBridge.expandable) out.append("true");
		else out.append("false");
		out.append(",");
		out.append("mcAdUnitType:'");
		out.append(this.adUnitType);
		out.append("',");
		out.append("getState:function(){");
		out.append("this.loadjs();");
		out.append("return \"loading\";},");
		out.append("loadjs:function(){");
		out.append("if (!this.jsLoading){");
		out.append("this.jsLoading = true;");
		out.append("var objJS = document.createElement('script'); ");
		out.append("objJS.setAttribute('type', 'text/javascript');");
		out.append("objJS.setAttribute('src', '");
		out.append(Mobclix.getInstance().getBaseUrl());
		out.append("');document.getElementsByTagName('head')[0].appendChild(objJS);}},");
		out.append("addEventListener:function(event, func){");
		out.append("if (event && func){");
		out.append("if (!this.tmpListeners[event]) this.tmpListeners[event] = new Array();");
		out.append("this.tmpListeners[event].push(func);}this.loadjs();}};");
		out.append("window.isMobclix=true;");
		
		this.writeCacheFile("mraid.js", out.toString());
		
		return out.toString();
	}
	
	public final void saveTempHtml(String content) {
		// The page can include mraid.js from beside it: nothing injects it after SDK 11.
		buildMraidScript();
		// The HTML is stored under a millisecond timestamp name; only the latest file is
		// remembered, for loadContent and for deletion in resetView.
		this.tempFile = this.writeCacheFile("mobclix_temp_"+System.currentTimeMillis()+".html", content);
	}
	
	/**
	 * Creates cache/mobclix if missing and overwrites the named file in the platform default
	 * encoding; after an I/O failure it still returns the File, which may be missing or
	 * incomplete.
	 */
	private File writeCacheFile(String fileName, String content) {
		File file = null;
		try {
			File cacheDir = new File(this.getContext().getCacheDir(), "mobclix");
            if (!cacheDir.exists()) {
            	cacheDir.mkdir();
            }
			file = new File(cacheDir, fileName);
			FileOutputStream fOut = new FileOutputStream(file);
	        try {
	        	fOut.write(content.getBytes());
	        } finally {
	        	fOut.close();
	        }
	      }catch(FileNotFoundException e1) {
	      }catch(IOException e2) {}
	      return file;
	}
	
	/**
	 * The source is picked in order: controller web URL in browser mode, host URL in fullscreen
	 * mode, else the temp HTML file, which needs saveTempHtml first; a null tempFile throws and is
	 * swallowed, so nothing loads.
	 */
	public final void loadContent() {
		try{
			if( this.state!= null && this.state.controller.webUrl != null ) {
				this.loadUrl(this.state.controller.webUrl);
			}else if(this.fullscreenHost != null && this.fullscreenHost.url != null) {
				this.loadUrl(this.fullscreenHost.url);
			}else{
				this.loadUrl("file://" + tempFile.getAbsolutePath());
			}
		}catch(Exception e){}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!initialized) {
			initialized = true;
			jsInjectPending = true;
			try {
				if(this.fullscreenHost != null) setupChromeClient();
			} catch(Exception e) { 	}
			if(mraidBridge != null) mraidBridge.notifyReady();
		}
	}
	
	/**
	 * A tap is a down then up with no move beyond 20 density-independent pixels on either axis; at
	 * density 2.0 the slop is 40 px, so a 30 px drag still counts as a click.
	 */
	private final float touchSlop = 20.0f * getResources().getDisplayMetrics().density;
	private boolean touchMoved = false;
	private float downX = 0.0f;
	private float downY = 0.0f;
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchMoved = false;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if(!touchMoved) onClick(this);
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) touchMoved = true;
			break;
		};
		
		// Returning false leaves every event to WebView for scrolling and link handling.
		return false;
	}

	/**
	 * Fullscreen views let the host handle the click, and browser views prepare the state and
	 * attach the chrome client; the ad request then runs through state. clicked is set after the
	 * try block, so an attempt that throws is not repeated.
	 */
	public void onClick(View v) {
		try {
		if(!clicked) {
			if(this.fullscreenHost != null) fullscreenHost.handleClick();
			else if(this.state != null) {
				this.state.prepareClick();
				setupChromeClient();
			}
			this.state.adRequest.execute();
		}
		}catch(Exception e) {}
		clicked = true;
	}
	
	/**
	 * Below API 12 the view and its video frame are kept in soft references on the Mobclix
	 * singleton and MobclixBrowserActivity is started with type 'html5Video' to show them; on 12+
	 * the custom view is dismissed at once through onCustomViewHidden. The callback is stored in
	 * both cases.
	 */
	final void showCustomView(View view, Object callback) {
		if(Integer.parseInt(Build.VERSION.SDK) < 12) {
			Mobclix.getInstance().webViewRef = new SoftReference<WebView>(this);
			Mobclix.getInstance().videoFrameRef = new SoftReference<View>(view);
			Intent i = new Intent();
			String packageName = this.getContext().getPackageName();
			i.setClassName(packageName, MobclixBrowserActivity.class.getName()).putExtra(packageName+".type", "html5Video");
			this.getContext().startActivity(i);
		}else{
			try {
				callback.getClass().getMethod("onCustomViewHidden").invoke(callback);
			}catch(Exception e) {}
		}
		customViewCallback = callback;
	}
	
	/**
	 * The frame's focused child is taken as the VideoView. Below API 9 playback stops and the
	 * custom view is dismissed; otherwise the video gets an error listener and a fixed URI, the
	 * frame is added to the window with 0×0 layout in a 1×1 window without a media controller, and
	 * videoActive is set.
	 */
	final void showVideo(View view) {
		videoFrame = (FrameLayout)view;
		videoView = (VideoView)videoFrame.getFocusedChild();
		
		if(Integer.parseInt(Build.VERSION.SDK) < 9) {
			videoView.stopPlayback();
			try {
				customViewCallback.getClass().getMethod("onCustomViewHidden").invoke(customViewCallback);
				customViewCallback = null;
			}catch(Exception e) {}
		}else{
			videoView.setOnErrorListener(new VideoErrorListener(this));
			videoView.setVideoURI(Uri.parse("http://a.adhost.example/fail"));
			videoFrame.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			
			WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.addView(videoFrame, new WindowManager.LayoutParams(1, 1));
			
			videoView.setMediaController(null);
			
			videoActive = true;
		}
	}
	
	/**
	 * Reads WebView's private mHTML5VideoViewProxy and calls its pause method by reflection; if
	 * the field or class is absent, nothing happens.
	 */
	final void pauseVideo() {
			try {
				Field f = WebView.class.getDeclaredField("mHTML5VideoViewProxy");
				f.setAccessible(true);
				Object mHTML5VideoViewProxy = f.get(this);	 
				Class c = Class.forName("android.webkit.HTML5VideoViewProxy");
				Method m = c.getDeclaredMethod("pause");
				m.setAccessible(true);
				m.invoke(mHTML5VideoViewProxy);
			}catch(Exception e){}
	}
	
	/**
	 * Returns the view to its pre-load state for reuse: scroll and history reset, memory cache
	 * cleared but disk files kept, chrome client dropped on API 12+ so setupChromeClient builds a
	 * new one, bridge and all four flags reset, page blanked and temp HTML file deleted.
	 */
	final void resetView() {
		scrollTo(0, 0);
		clearHistory();
		clearCache(false);
		if (Integer.parseInt(Build.VERSION.SDK) >= 12) {
			setWebChromeClient(null);
			chromeClient = null;
		}
		this.mraidBridge.reset();
		pageFinished = false;
		initialized = false;
		jsInjectPending = false;
		clicked = false;
		loadUrl("about:blank");
		if(tempFile != null && tempFile.exists()) tempFile.delete();
	}
}
