package com.mobclix.android.sdk;

import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class ScaledImageHandler extends ResponseHandler {
	
	final VideoAdContainer container;
	
	ScaledImageHandler(VideoAdContainer videoContainer) {
		super();
		container = videoContainer;
	}

	/**
	 * Sizes the image view from the bitmap's width and height passed through getDp, then
	 * fits it centred. The browser is signalled even without a bitmap.
	 */
	public final void handleMessage(Message msg) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
		    int w = container.browser.getDp(width);
		    int h = container.browser.getDp(height);
		    
		    container.scaledImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		    container.scaledImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    container.scaledImage.setImageBitmap(bitmap);
		}			
		container.browser.messageHandler.sendEmptyMessage(0);							  									  
	}
}
