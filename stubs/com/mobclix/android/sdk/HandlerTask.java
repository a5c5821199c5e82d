// Stand-in for the missing Mobclix SDK class HandlerTask: a request whose answer goes to a Handler.
package com.mobclix.android.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * execute(url) fetches on the calling thread; run hands the answer to the handler as a message
 * whose "type" is "success" (with "response") or "failure" for an error status.
 */
class HandlerTask implements Runnable {

	String url;
	final Handler handler;
	String response;

	HandlerTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Throws when the server gives no answer at all.
	 */
	final void execute(String url) throws IOException {
		this.url = url;
		HttpResponse r = new CookieHttpClient(url).fetchResponse();
		if (r == null) throw new IOException("No answer from " + url);
		response = r.getStatusLine().getStatusCode() < 400 ? EntityUtils.toString(r.getEntity()) : null;
	}

	/**
	 * Runs the task on a thread of its own.
	 */
	final void execute() {
		new Thread(this).start();
	}

	public void run() {
		Bundle b = new Bundle();
		b.putString("type", response != null ? "success" : "failure");
		b.putString("response", response);
		Message msg = handler.obtainMessage();
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
