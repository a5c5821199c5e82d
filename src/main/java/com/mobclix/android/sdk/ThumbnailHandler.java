/*
 * Puts the delivered bitmap, when there is one, into the container's thumbnail and then sends
 * empty message 0 to the browser in either case.
 */
package com.mobclix.android.sdk;

import android.os.Message;

final class ThumbnailHandler extends ResponseHandler {
	
	final VideoAdContainer container;
	
	ThumbnailHandler(VideoAdContainer videoContainer) {
		super();
		container = videoContainer;
	}

	public final void handleMessage(Message msg) {
		if (bitmap != null) {
			container.thumbnail.setImageBitmap(bitmap);
		}			
		container.browser.messageHandler.sendEmptyMessage(0);							  									  
	}
}
