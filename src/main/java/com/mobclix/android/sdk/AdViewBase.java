/*
 * Gives ad creatives their controller link, JSON colour parsing, density scaling and a
 * text-alignment lookup, and runs a one-time start sequence from onDraw on the first frame.
 */
package com.mobclix.android.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base view for an ad creative; its first draw tells the controller that loading is done.
 */

class AdViewBase extends RelativeLayout {
	
	AdViewBase (AdResponseParser controller) {
    	super(controller.getContext());
    	
    	this.controller = controller;
    	
    	// ViewGroups skip onDraw by default, so without this the first-draw sequence below would
    	// never run.
    	this.setWillNotDraw(false);
    }
	
	public final AdResponseParser getController () { return this.controller; }
	protected AdResponseParser controller = null;

	/**
	 * Returns 0 (fully transparent) if any of the a, r, g or b keys is missing; for example
	 * {"a":255,"r":255,"g":0,"b":0} gives opaque red.
	 */
	public static int parseColor(JSONObject color) {
		try {
			return Color.argb(color.getInt("a"), color.getInt("r"), color.getInt("g"), color.getInt("b"));
		} catch (JSONException e) {
		}
		return 0;
	}
	
	/**
	 * Truncates toward zero: density 1.5 and size 50 give 75, and density 1.5 and size 33 give 49.
	 */
	final int scaleToDensity (int size) {
		return (int)(this.controller.adController.density * size);
	}
	
	void destroy() {
	}
	
    /**
     * Maps alignment names to Gravity flags; left and right are also vertically centred.
     */
    protected HashMap alignments = new HashMap();
    
    {
    	this.alignments.put("center", Gravity.CENTER);
    	this.alignments.put("left", Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	this.alignments.put("right", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
    boolean drawn = false;
    @Override
    public void onDraw(Canvas canvas)
    {
    	// The drawn flag limits this sequence to one run per view instance, however often the view
    	// redraws.
    	if (!drawn) {
    		drawn = true;
    		Mobclix.getInstance().onFirstDraw();
            this.controller.adController.loadState = 3;
            this.controller.startLoading();
            this.controller.adController.scheduleRefresh();
    	}
    	super.onDraw(canvas);
    }
    
}
