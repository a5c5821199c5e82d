/*
 * On any message, sends empty message 0 to the browser's messageHandler, ignoring the message's
 * contents and any data inherited from ResponseHandler.
 */
package com.mobclix.android.sdk;

import android.os.Message;

final class CompletionHandler extends ResponseHandler {
	
	final VideoAdContainer container;
	
	CompletionHandler(VideoAdContainer videoContainer) {
		super();
		container = videoContainer;
	}

	public final void handleMessage(Message msg) {
		container.browser.messageHandler.sendEmptyMessage(0);							  									  
	}
}
