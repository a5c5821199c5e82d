/*
 * Holds SDK-wide settings and a map of keyed entries. From that map it rebuilds a list of the
 * entries that carry an allocation, sorted by ascending priority. rebuildAllocations changes
 * allocations in place: unreadable values become "0". If no entry has a positive allocation, every
 * entry except "config" gets "1".
 */
package com.mobclix.android.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/*** 
 * 
 * Provides Allocation management services
 *
 */
public final class AllocationManager {

	private boolean tracking					= false;
	private boolean debug 						= false;
	private boolean autoRefresh 			 	= true;
	private long refreshInterval 			 	= 30000;
	private long timeout 						= 120000;
	
	/**
	 * Keys name entries; each value except the one under "config" is a HashMap of string fields
	 * such as "alloc" and "priority".
	 */
	HashMap entries 							= new HashMap();
	ArrayList allocations	 					= new ArrayList();
	private boolean ready		 				= false;
	private String userAgent 					= "";
	
	AllocationManager() {
	}
	
	final void setTracking(boolean isTracking){
		tracking = isTracking;
	}

	final boolean getTracking(){
		return tracking;
	}
	
	final void setDebug(boolean isDebug){
		debug = isDebug;
	}

	final boolean getDebug(){
		return debug;
	}

	final void setAutoRefresh(boolean enableAutoRefresh){
		autoRefresh = enableAutoRefresh;
	}

	final boolean getAutoRefresh(){
		return autoRefresh;
	}

	final void setRefreshInterval(long interval){
		refreshInterval = interval;
	}

	final long getRefreshInterval(){
		return refreshInterval;
	}

	final void setTimeout(long newtimeout){
		timeout = newtimeout;
	}

	final long getTimeout(){
		return timeout;
	}
	
	final void setUserAgent(String ua) {
		userAgent = ua;
	}
	
	final String getUserAgent() {
		return userAgent;
	}

    final void rebuildAllocations() {
    	allocations  = new ArrayList();
        Set keys = entries.keySet();
        // Stays true when there are no allocated entries or each one is zero, negative or
        // unparseable. For example, allocs "0" and "x" leave it true, while "3" and "0" set it
        // false.
        boolean allZero = true;
        Iterator i = keys.iterator();
        while(i.hasNext()) {
			String k = (String) i.next();
			if(!k.equals("config")) {
				HashMap entry = (HashMap)entries.get(k);
				if(entry.containsKey("alloc")){
					this.allocations.add(entry);
					try{
					int alloc = Integer.parseInt((String)entry.get("alloc"));
					if(alloc > 0)
						allZero = false;
					} catch (Exception e){
						entry.put("alloc", "0");
					}
				}
			}
		}
        
        if(allZero) {
			// This pass also sets "1" on entries without an "alloc" key, though those are not in
			// the list. List members are the same map objects, so they see the change.
			Iterator i2 = keys.iterator();
			while(i2.hasNext()) {
				String k2 = (String) i2.next();
				if(!k2.equals("config"))
					((HashMap)entries.get(k2)).put("alloc", "1");
			}
		}
        
        PriorityComparator cmp = new PriorityComparator(this);
        // Every listed entry needs a numeric "priority" string, or the comparator's parseInt
        // throws out of the sort.
        Collections.sort(allocations, cmp);
    }
    
}
