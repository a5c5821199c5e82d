package com.mobclix.android.sdk;

import android.view.View;

final class ControllerClickListener implements View.OnClickListener {

	final AdContainer controller;
	
	ControllerClickListener(AdContainer adContainer) {
		controller = adContainer;
	}
	
	/**
	 * Each click calls dismiss with the fixed value 500.
	 */
	@Override
	public final void onClick(View v) {
		controller.dismiss(500);
	}
}
