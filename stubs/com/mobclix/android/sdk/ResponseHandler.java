// Stand-in for the missing Mobclix SDK class ResponseHandler: receives what a UrlRequestTask fetched.
package com.mobclix.android.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread for a UrlRequestTask's answer; an image answer arrives in bitmap.
 * This base class ignores the answer.
 */
class ResponseHandler extends Handler {

	Bitmap bitmap;

	ResponseHandler() {
		super(Looper.getMainLooper());
	}
}
