package com.mobclix.android.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that posts a "request" message to the handler on each run.
 */
final class RefreshTimerTask extends TimerTask {
	
	Handler handler;
	Message message;
	
	RefreshTimerTask(Handler handler){
		this.handler = handler;
		// Each run sends a copy of this message, as the handler may still hold or have recycled
		// the last one.
		this.message = new Message();
     	Bundle b = new Bundle();
        b.putString("type", "request");
        this.message.setData(b);
	}
	
    public final void run() {
    	if (handler != null) {
    		handler.sendMessage(Message.obtain(this.message));
    	}
    }
}
