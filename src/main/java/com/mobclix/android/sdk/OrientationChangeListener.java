/*
 * Turns sensor angles into one of four orientation names, rotates the close button to match, and
 * pushes each changed name to the web view's bridge.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationChangeListener extends OrientationEventListener {
	
	final AdContainer adLayout;
	
	OrientationChangeListener(AdContainer container,Context context) {
		super(context);
		adLayout = container;
	}

	@Override
  public final void onOrientationChanged(int orientation) {
    try {
    	String newOrientation;
    	// The angle is unknown, as when the device lies flat.
    	if (orientation == ORIENTATION_UNKNOWN) {
      	newOrientation = "FaceUp";
      } else {
      	if (adLayout.deviceType.equals("tablet")) {
      		// Tablets shift the angle by 270 before it is classified. For example, a raw 10
      		// becomes 280, which is "LandscapeLeft".
      		orientation += 270;
      	}

      	// Keeps the angle in 0–359; for example, 350 + 270 = 620, and 620 % 360 = 260.
      	orientation = orientation % 360;

      	adLayout.closeButton.updateOrientation(orientation);

      	// 46–135 maps to LandscapeRight, 136–225 to PortraitUpsideDown, 226–315 to LandscapeLeft,
      	// and everything else to Portrait. "FaceUp" skips the close-button update.
      	if (orientation > 45 && orientation <= 135) {
    			newOrientation = "LandscapeRight";
    		} else if (orientation > 135 && orientation <= 225) {
    			newOrientation = "PortraitUpsideDown";
    		} else if (orientation > 225 && orientation <= 315) {
    			newOrientation = "LandscapeLeft";
    		} else {
    			newOrientation = "Portrait";
    		}
      }

    	// Only a change of name reaches the bridge, so readings that stay inside one range cause
    	// no calls.
    	if (!newOrientation.equals(adLayout.lastOrientation)) {
          adLayout.lastOrientation = newOrientation;

          adLayout.adWebView.mraidBridge.setOrientation(adLayout.lastOrientation);
       }
    } catch (Exception e) {
    }
    }
}
