/*
 * Builds a third-party ad from one creative's JSON. The constructor turns "params" into a
 * query-string fragment and maps "network" to an allocation code and type. It then tries the
 * matching reflective loader and calls failAd when a library class or method cannot be loaded.
 * Each loader adds the created view to the ad controller hidden; the listener proxies later move
 * it under this view and make it visible. params also serves as a flag: while it is null,
 * requestAd and the unknown-network path send a report URL.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Hosts an ad from a third-party network (AdMob, Google or Millennial Media), loaded through reflection,
 * and handles its listener callbacks, clicks and disposal.
 */

class NetworkAdView extends AdViewBase {
	
	/**
	 * Builds the "oanoad" URL for allocationType and sends it on a new thread. It sends nothing
	 * when the creative carried params, and it drops any exception from building the URL.
	 */
	final void requestAd() {
		try {	
			if (params == null) {
				String url = this.controller.adController.buildUrl("oanoad",this.allocationType);
				new Thread(new UrlRequestTask(url, new ResponseHandler())).start();
			}
    	} catch (Exception e) {}
	}
	
	/**
	 * Compares exact class names, so a subclass of either library view is left alone. Each branch
	 * clears the click listener, invokes the library's destroy or halt, then detaches the view. A
	 * null parent or any reflection error is swallowed.
	 */
	@Override
	final void destroy() {
		try {
			if (this.adView.getClass().getName().equals("com.google.ads.AdView")) {
				this.adView.setOnClickListener(null);
				Class<?> c = Class.forName("com.google.ads.AdView");
				c.getMethod("destroy").invoke(this.adView);
				((ViewGroup)this.adView.getParent()).removeView(this.adView);
			}
			if (this.adView.getClass().getName().equals("com.millennialmedia.android.MMAdView")) {
				this.adView.setOnClickListener(null);
				Class<?> c = Class.forName("com.millennialmedia.android.MMAdView");
				c.getMethod("halt").invoke(this.adView);
				((ViewGroup)this.adView.getParent()).removeView(this.adView);
			}
		} catch (Throwable e) {}
	}
	
	NetworkAdView (JSONObject ad, AdResponseParser controller) {
        super(controller);

        // A missing "network" key keeps the default "openadmob".
        try { this.network = ad.getString("network"); } catch(Exception e){};
        try {
        	StringBuffer temp = new StringBuffer();

        	// For params {"a":"1","b":"x"} this builds "&a=1&b=x", in the order keys() yields. A
        	// missing "params" object leaves params null.
        	try {
        		JSONObject paramsJSON = ad.getJSONObject("params");
        		Iterator i1 = paramsJSON.keys();
        		while (i1.hasNext()) {
        			String key = i1.next().toString();
        			String item = paramsJSON.get(key).toString();
        			temp.append("&").append(key);
        			temp.append("=").append(item);
        		}
        		this.params = temp.toString();
        	} catch(Exception e){};
        	
        } catch (Exception e) {};

        // "opengoogle" shares the "openadmob" type but gets its own code. Any other name marks the
        // load state at once and takes the report path below.
        if (this.network.equals("openadmob")) {
        	this.allocationCode = -750;
        	this.allocationType = "openadmob";
        } else if (this.network.equals("opengoogle")) {
        	this.allocationCode = -10100;
        	this.allocationType = "openadmob";
        } else if (this.network.equals("openmillennial")) {
        	this.allocationCode = -111111;
        	this.allocationType = "openmillennial";
        } else {
        	// unknown network
        	this.allocationCode = -1006;
        	this.allocationType = "empty";
        	this.controller.adController.loadState = 3;
        }
        
		// The codes set above select the loader. Catching Throwable also covers
		// NoClassDefFoundError when a library is not on the classpath. For the two shared-type
		// codes, com.google.ads is tried first and com.admob second; failAd runs only if both
		// fail.
		if (this.allocationCode == -111111) {
			try {
				this.loadMillennialAd();
			} catch (Throwable e) {
				this.controller.adController.failAd(this.params);
			}
		} else if (this.allocationCode == -750 || this.allocationCode == -10100) {
			try {
				this.loadGoogleAd();
			} catch (Throwable e) {
				try {
					this.loadAdMobAd();
				} catch (Throwable f) {
					this.controller.adController.failAd(this.params);
				}
			}
		} else {
	    	// Resetting lastLoad to 0 before refreshAds lets the refresh treat the last load as
	    	// long past. After that, an "oadev" report goes out when there are no params.
	    	this.controller.adController.lastLoad = 0;
	    	this.controller.refreshAds();
	    	
	    	try {
		    	if (this.params == null) {
			    	String url = this.controller.adController.buildUrl("oadev",this.allocationType);
			    	new Thread(new UrlRequestTask(url, new ResponseHandler())).start();
		    	}
	    	} catch (Exception e) {}
		}
    }
	
	/**
	 * Needs an AllocationManager registered for adSize with an "openmillennial" entry. Otherwise a
	 * NullPointerException reaches the constructor's catch, which calls failAd.
	 */
	private void loadMillennialAd() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		AllocationManager am = (AllocationManager)Mobclix.allocationManagers.get(this.controller.adController.adSize);
		HashMap m = (HashMap)am.entries.get("openmillennial");
		
		// build the request parameters from the allocation entries, except key1
		Hashtable t = new Hashtable();
		// Every entry except key1 holds "name=value". The name is the text before the first '='
		// and the value is everything after it, so "site=a=b" gives site to "a=b". An entry with
		// no '=' is skipped.
		Iterator i0 = m.keySet().iterator();
		while (i0.hasNext()) {
			String key = (String)i0.next();
			if (!key.equals("key1")) {
				try {
					String key1 = ((String)m.get(key)).split("=")[0];
					if (key1.length() != ((String)m.get(key)).length()) {
						t.put(key1, ((String)m.get(key)).substring(key1.length() + 1,((String)m.get(key)).length()));
					}
					
				} catch(Exception e) {};
			}
		}
		
		// Ad size values are truncated to whole numbers before being passed as strings.
		t.put("height",Integer.toString((int)this.controller.adController.adHeight));
		t.put("width",Integer.toString((int)this.controller.adController.adWidth));
		
		// get targeting parameters
		try {
			// Codes are read as strings and parsed. A code with no case adds nothing. A value that
			// fails to parse throws, and the catch then skips every targeting key after it.
			if (TargetingInfo.targets != null) {
				if (TargetingInfo.targets.containsKey("dbd")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					Date birthDate = sdf.parse((String)TargetingInfo.targets.get("dbd"));
					// 3.15576E10 ms is 365.25 days, so the age is whole years, truncated: a birth
					// date 30 years and one day ago gives 30.
					t.put("age",Integer.toString((int)((System.currentTimeMillis() - birthDate.getTime())/3.15576E10)));
				}
				
				if (TargetingInfo.targets.containsKey("dec")) {
					switch(Integer.parseInt((String)TargetingInfo.targets.get("dec"))) {
					case 1:
						t.put("education","highschool");
						break;
					case 2:
						t.put("education","somecollege");
						break;
					case 4:
						t.put("education","bachelor");
						break;
					case 5:
						t.put("education","masters");
						break;
					case 6:
						t.put("education","phd");
						break;
					}
				}
				
				if (TargetingInfo.targets.containsKey("den")) {
					switch(Integer.parseInt((String)TargetingInfo.targets.get("den"))) {
					case 0:
						t.put("ethnicity","other");
						break;
					case 2:
						t.put("ethnicity","asian");
						break;
					case 3:
						t.put("ethnicity","africanamerican");
						break;
					case 4:
						t.put("ethnicity","hispanic");
						break;
					case 5:
						t.put("ethnicity","nativeamerican");
						break;
					case 6:
						t.put("ethnicity","white");
						break;
					}
				}
				
				if (TargetingInfo.targets.containsKey("dg")) {
					switch(Integer.parseInt((String)TargetingInfo.targets.get("dg"))) {
					case 0:
						t.put("gender","unknown");
						break;
					case 1:
						t.put("gender","male");
						break;
					case 2:
						t.put("gender","female");
						break;
					}
				}
				
				if (TargetingInfo.targets.containsKey("dic"))
					t.put("income",(String)TargetingInfo.targets.get("dic"));
				
				if (TargetingInfo.targets.containsKey("dms")) {
					switch(Integer.parseInt((String)TargetingInfo.targets.get("dms"))) {
					case 1:
						t.put("marital","single");
						break;
					case 3:
						t.put("marital","relationship");
						break;
					}
				}
				
				if (TargetingInfo.targets.containsKey("dpo"))
					t.put("zip",(String)TargetingInfo.targets.get("dpo"));
			}
		} catch (Exception e) {}
		
		// get classes and constructors
		Class<?> adViewClazz = Class.forName("com.millennialmedia.android.MMAdView");
		// The library constructor must take exactly (Activity, String, String, int, Hashtable), or
		// NoSuchMethodException makes the constructor call failAd.
		Constructor<?> MMAdViewConstructor = adViewClazz.getConstructor(Activity.class, String.class, String.class, int.class, Hashtable.class);

		// create MMAdView
		String type = "MMBannerAdTop";
		// Only "300x250" selects the rectangle type; every other size uses the top banner.
		if ("300x250".equals(this.controller.adController.adSize)) {
			type = "MMBannerAdRectangle";
		}
		// The key1 entry is passed as the second argument, and the -1 is passed through unchanged.
		this.adView = (FrameLayout)MMAdViewConstructor.newInstance((Activity)this.controller.getContext(), m.get("key1"), type, -1, t);
		
		// set MMAdListener
		Class<?> mmAdListenerClazz = Class.forName("com.millennialmedia.android.MMAdView$MMAdListener");
		MillennialAdListener lstnr = new MillennialAdListener(this);
		// Every listener method the library calls lands in MillennialAdListener.invoke.
		Object myMMAdListener = mmAdListenerClazz.cast(Proxy.newProxyInstance(mmAdListenerClazz.getClassLoader(), 
				new Class[] {mmAdListenerClazz}, lstnr));
		adViewClazz.getMethod("setListener", mmAdListenerClazz).invoke(this.adView, myMMAdListener);
		
		Method m0 = adViewClazz.getMethod("setId", int.class);
		// Keeps the view id to nine digits so it fits an int: 1,234,567,890,123 ms gives
		// 567,890,123.
		int id = (int)(System.currentTimeMillis() % 1000000000L);
		m0.invoke(this.adView, id);
		
		// add the ad view, hidden until an ad is returned
		this.adView.setVisibility(View.INVISIBLE);
		// The view is added to the ad controller, not here; MillennialReturnedTask later moves it
		// under this view.
		this.controller.adController.addView(this.adView);
		
		// call MMAdView
		Method m1 = adViewClazz.getMethod("callForAd");
		// The ad is requested last, after the listener is set, so the returned or failed callback
		// has somewhere to go.
		m1.invoke(this.adView);
	}
	
	/**
	 * Builds the com.admob view from the Activity alone. AdListenerProxy handles its callbacks and
	 * AdClickListener forwards taps, and no explicit request call is made here.
	 */
	private void loadAdMobAd() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Class<?> adViewClazz = Class.forName("com.admob.android.ads.AdView");
		Constructor<?> AdViewConstructor = adViewClazz.getConstructor(Activity.class);
		this.adView = (RelativeLayout)AdViewConstructor.newInstance((Activity)this.controller.getContext());
		
		Class<?> adAdListenerClazz = Class.forName("com.admob.android.ads.AdListener");
		AdListenerProxy lstnr = new AdListenerProxy(this);
		Object myAdAdListener = adAdListenerClazz.cast(Proxy.newProxyInstance(adAdListenerClazz.getClassLoader(), 
				new Class[] {adAdListenerClazz}, lstnr));
		adViewClazz.getMethod("setAdListener", adAdListenerClazz).invoke(this.adView, myAdAdListener);
		
		this.adView.setOnClickListener(new AdClickListener(this));
		
		// add the ad view, hidden until an ad is received
		this.adView.setVisibility(View.INVISIBLE);
		this.controller.adController.addView(this.adView);
	}
	
	/**
	 * The two sizes are found by field name. If either field is absent, its value stays null and
	 * is passed to the constructor as null.
	 */
	private void loadGoogleAd() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {		
		// determine ad size
		Class<?> adSizeClazz = Class.forName("com.google.ads.f");
		Field[] fieldList = adSizeClazz.getFields();
		Object bannerAdSize = null;
		Object mrectAdSize = null;
		for (int i=0;i<fieldList.length;i++) {
			if (fieldList[i].getName().equals("BANNER")) {
				bannerAdSize = fieldList[i].get(null);
			}
			if (fieldList[i].getName().equals("IAB_MRECT")) {
				mrectAdSize = fieldList[i].get(null);
			}
		}
		
		// get classes and constructors
		Class<?> adViewClazz = Class.forName("com.google.ads.AdView");
		Constructor<?> AdViewConstructor = adViewClazz.getConstructor(Activity.class, adSizeClazz, String.class);

		// create AdView
		Object AdSize = bannerAdSize;
		// Only "300x250" uses the IAB_MRECT value; other sizes use BANNER.
		if (this.controller.adController.adSize.equals("300x250")) {
			AdSize = mrectAdSize;
		}
		
		// The Mobclix publisher id is passed as the third constructor argument.
		this.adView = (RelativeLayout)AdViewConstructor.newInstance((Activity)this.controller.getContext(), AdSize, 
				Mobclix.getInstance().getPublisherId());

		// set AdListener
		Class<?> adAdListenerClazz = Class.forName("com.google.ads.b");
		AdListenerProxy lstnr = new AdListenerProxy(this);
		Object myAdAdListener = adAdListenerClazz.cast(Proxy.newProxyInstance(adAdListenerClazz.getClassLoader(), 
				new Class[] {adAdListenerClazz}, lstnr));
		adViewClazz.getMethod("setAdListener", adAdListenerClazz).invoke(this.adView, myAdAdListener);
		
		// get classes and constructors
		Class<?> adRequestClazz = Class.forName("com.google.ads.c");
		Constructor<?> AdRequestConstructor = adRequestClazz.getConstructor();
		
		// create AdRequest
		Object myAdRequest = AdRequestConstructor.newInstance();
		adRequestClazz.getMethod("setTesting",boolean.class).invoke(myAdRequest, true);
		
		// load Google Ad
		adViewClazz.getMethod("loadAd", adRequestClazz).invoke(this.adView, myAdRequest);
		
		// add the ad view, hidden until an ad is received
		this.adView.setVisibility(View.INVISIBLE);
		// Added hidden to the ad controller; AdListenerProxy moves it under this view when
		// onReceiveAd arrives.
		this.controller.adController.addView(this.adView);
	}
	
	/**
	 * Set by whichever loader succeeded; null when every loader failed or the network was unknown.
	 */
	ViewGroup adView;
    String network = "openadmob";
    String params = null;
    String allocationType;
    /**
     * Counts shown or returned ads, and is shared by AdListenerProxy and MillennialReturnedTask to
     * decide when to attach the view.
     */
    int displayCount = 0;
    /**
     * Set only in the constructor and read only there, to pick the loader.
     */
    int allocationCode = 0;
}
