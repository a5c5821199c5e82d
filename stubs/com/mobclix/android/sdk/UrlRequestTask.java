// Stand-in for the missing Mobclix SDK class UrlRequestTask: fetches one URL for a ResponseHandler.
package com.mobclix.android.sdk;

import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the url (with the SDK's cookies), decodes an image answer into the handler's bitmap,
 * and then signals the handler, whatever the outcome.
 */
final class UrlRequestTask implements Runnable {

	final String url;
	final ResponseHandler handler;

	UrlRequestTask(String url, ResponseHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	public final void run() {
		try {
			HttpResponse response = new CookieHttpClient(url).fetchResponse();
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			handler.bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
		} catch (Exception e) {}
		handler.sendEmptyMessage(0);
	}
}
