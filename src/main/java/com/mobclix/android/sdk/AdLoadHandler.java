/*
 * Handles a load message for a weakly held AdController; setTarget must be called first, and
 * messages for a collected controller are dropped. A known zone copies its size, refresh interval
 * and type from the Mobclix instance onto the controller. An unknown zone tells each non-null
 * listener that loading finished.
 */
package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class AdLoadHandler extends Handler {

	WeakReference target;
	
	final void setTarget(AdController target) {
		this.target = new WeakReference(target);
	}
	
	public final void handleMessage(Message msg) {
    	AdController c = (AdController) this.target.get();
    	if (c != null) {
    		// skipNext swallows exactly one message and is reset, so the next message is handled
    		// normally.
    		if (c.skipNext) {
    			c.skipNext = false;
    		} else {
    			c.loading = true;
		        if (Mobclix.getInstance().hasZone(c.zoneId)) {
		            if (Mobclix.getInstance().enabled) {
		                c.flagged = true;
		            }
		            c.setAdSize(Mobclix.getInstance().getZoneSize(c.zoneId));
		            c.setRefreshInterval(Mobclix.getInstance().getZoneRefresh(c.zoneId));
		            c.setAdType(Mobclix.getInstance().getZoneType(c.zoneId));
		            // Only state 0 starts a request here; other states just take the new zone
		            // settings.
		            if (c.state == 0) {
		                c.startRequest();
		            }
		        } else {
		            Iterator iter = c.listeners.iterator();
		            while (iter.hasNext()) {
		                Listener l = (Listener) iter.next();
		                if (l != null) {
		                	l.onFinished();
		                }
		            }
		        }
    		}
    	}
    }
}
