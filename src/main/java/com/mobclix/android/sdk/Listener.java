/*
 * Callback invoked on each non-null registered listener when an ad controller's loading ends.
 */
package com.mobclix.android.sdk;

public interface Listener {
	public abstract void onFinished();
}
