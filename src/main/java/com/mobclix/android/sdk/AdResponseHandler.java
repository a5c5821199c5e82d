/*
 * Dispatches messages by their "type" string to a weakly held AdController. "request" restarts a
 * request, "success" hands the response text to handleResponse, "failure" reports failure, and
 * other types are ignored. handleResponse stores the raw JSON and the decoded JsonDocument on the
 * controller, then builds a new AdResponseParser from its creative. Each stage is timed through
 * the controller's helper.
 */
package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class AdResponseHandler extends Handler {
	
	WeakReference target;
	
	final void setTarget(AdController target) {
		this.target = new WeakReference(target);
	}
	
	public final void handleMessage(Message msg) {
    	// Every message needs a "type" entry, because the equals calls below run on it directly.
    	String type = msg.getData().getString("type");
    	AdController c = (AdController) this.target.get();
    	if (c != null) {
	    	if (type.equals("request")) {
		    	// A request goes ahead here only when state is not 0, the opposite test from the
		    	// load handler.
		    	if (c.state != 0) {
		    		c.startRequest();
		    	}
	    	} else {
	    		if (type.equals("success")) {
	    			String response = msg.getData().getString("response");
	    			handleResponse(response);
		    	} else if (type.equals("failure")) {
		    		c.notifyFailure();
		    	}
	    	}
    	}
    }
	
	/**
	 * Parses the response into a JSON document and builds a parser for it; any exception clears
	 * the stored record and sets a null ad size.
	 */
	final void handleResponse(String response) {
		AdController c = (AdController) this.target.get();
		if (c != null) {
			String timerId = c.helper.buildKey(c.adKey);
			timerId = c.helper.process(timerId,"handle_response");
			
			// The previous parser is kept in lastParser before a new one may replace it.
			if (c.parser != null) {
				c.lastParser = c.parser;
			}
	        try {
	        	timerId = c.helper.process(timerId,"a_decode_json");
	        	c.rawJson = response;
	        	c.helper.record(c.rawJson, "raw_json", c.adKey);
	        	c.document = new JsonDocument(c.rawJson, 0);
	        	c.complete = c.document.hasFallback();
	        	
	        	if (c.document.creatives.length() > 0) {
		        	// A document with a fallback is kept whole as completeDocument and reported as
		        	// a failure, and no parser is built.
		        	if (c.complete) {
		        		c.completeDocument = c.document;
		        		c.notifyFailure();
		        		c.helper.finish(timerId);
		        		return;
		        	}
		        
		        	c.helper.record(c.document.getCreative(), "decoded_json", c.adKey);
		        	
		        	c.parser = new AdResponseParser(c, c.document.getCreative(), false);
		        	// An invalid parser stays assigned to c.parser; only the ad size is cleared.
		        	if(!c.parser.isValid()) {
		        		c.setAdSize(null);
		        	}
	        	}
	        	timerId = c.helper.finish(timerId);
	        	// An empty document text also sets the ad size to null.
	        	if (c.document.creatives.length() <= 0) {
	        		c.setAdSize(null);
	        	}
	        } catch (Exception e) {
	        	timerId = c.helper.finish(timerId);
	        	timerId = c.helper.finish(timerId);
	        	c.helper.clear(c.adKey);
	    		c.setAdSize(null);
	        }
		}
	}
	
	final void notifyListeners() {
		AdController c = (AdController) this.target.get();
		if (c != null) {
			Iterator iter = c.listeners.iterator();
	        while (iter.hasNext()) {
	            Listener l = (Listener) iter.next();
	            if (l != null) {
	            	l.onFinished();
	            }
	        }
	        // lastTime is zeroed after the listeners are told, however many there were.
	        c.lastTime = 0;
		}
	}
}
