/*
 * Adds the bitmap delivered through ResponseHandler, when there is one, to the container's images
 * list. Empty message 0 then goes to the browser whether or not an image arrived.
 */
package com.mobclix.android.sdk;

import android.os.Message;

final class ImageCollectHandler extends ResponseHandler {
	
	final VideoAdContainer container;
	
	ImageCollectHandler(VideoAdContainer videoContainer) {
		super();
		container = videoContainer;
	}

	public final void handleMessage(Message msg) {
		if (bitmap != null) {
			container.images.add(bitmap);
		}			
		container.browser.messageHandler.sendEmptyMessage(0);							  									  
	}
	
}
