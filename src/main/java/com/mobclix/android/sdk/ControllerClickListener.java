package com.mobclix.android.sdk;

import android.view.View;

final class ControllerClickListener implements View.OnClickListener {

	final ActionController controller;
	
	ControllerClickListener(ActionController acontroller) {
		controller = acontroller;
	}
	
	/**
	 * Each click calls performAction with the fixed value 500.
	 */
	@Override
	public final void onClick(View v) {
		controller.performAction(500);
	}
}
