/*
 * Performs a single GET to the URL given at construction, sending the stored cookies and the SDK
 * user agent. It then writes the client's cookie store back for that URL.
 */
package com.mobclix.android.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class CookieHttpClient extends DefaultHttpClient {
	
	String url;
	HttpGet request;
	
	public CookieHttpClient(String url) {
		this.url = url;
		this.request = new HttpGet(this.url);
		this.request.setHeader("Cookie",Mobclix.getCookies(this.url));
		this.request.setHeader("User-Agent", Mobclix.instance.getUserAgent());
	}
	
	public final HttpResponse fetchResponse() {
		HttpResponse response = null;
		try	{
			response = super.execute(this.request);
			Mobclix.saveCookies(this.getCookieStore(), this.url);
		} catch (Throwable t) { }
		return response;
	}
}
