/*
 * Holds a close button, an optional small rotate icon and an optional image, and moves and rotates
 * them. updateOrientation turns a sensor angle plus a starting offset into one of four orientation
 * names; on a change, it pins the layout to the corner chosen by that orientation's flag and
 * rotates the image. setPosition places the layout at screen coordinates and rotates the image to
 * a given angle. The two exclude each other through rotating: setPosition does nothing while it is
 * set, and updateOrientation does nothing unless it is set.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class OrientationLayout extends RelativeLayout {

	ImageView closeButton = null;
	ImageView rotateButton = null;
	Bitmap image = null;

	/**
	 * When true, getImageSize passes bitmap sizes through activity.getDp; otherwise raw bitmap
	 * sizes are used.
	 */
	boolean scaleToDp = false;
	boolean rotating = false;

	/**
	 * Each corner flag enables alignment for one orientation; if the new orientation's flag is
	 * unset, the layout gets no alignment rules and angle 0.
	 */
	boolean portraitTopLeft = false;
	boolean upsideDownBottomRight = false;
	boolean landscapeLeftTopRight = false;
	boolean landscapeRightBottomLeft = false;

	/**
	 * Added to each sensor reading before bucketing: 180 for PortraitUpsideDown, 90 for
	 * LandscapeLeft, 270 for LandscapeRight, otherwise 0.
	 */
	int rotationOffset = 0;
	String orientation = "";

	final MobclixBrowserActivity activity;
	
	public OrientationLayout(MobclixBrowserActivity browserActivity, Context context, String initialOrientation) {
		super(context);
		
		activity = browserActivity;
		
		// A null orientation leaves the empty string, which matches no case, so the offset stays
		// 0.
		if (initialOrientation != null) {
			orientation = initialOrientation;
		}

		if (orientation.equals("PortraitUpsideDown")) {
			rotationOffset = 180;
		} else if (orientation.equals("LandscapeLeft")) {
			rotationOffset = 90;
		} else if (orientation.equals("LandscapeRight")) {
			rotationOffset = 270;
		}

		closeButton = new ImageView(activity);
		LayoutParams p = new LayoutParams(activity.getDp(30), activity.getDp(30));
		p.setMargins(activity.getDp(6), activity.getDp(6), 0, 0);
		closeButton.setLayoutParams(p);
		if (BitmapResources.getLargeIcon() != null) closeButton.setImageBitmap(BitmapResources.getLargeIcon());
		addView(closeButton);

		rotateButton = new ImageView(activity);
		LayoutParams o = new LayoutParams(activity.getDp(10), activity.getDp(10));
		o.setMargins(activity.getDp(16), activity.getDp(14), 0, 0);
		rotateButton.setLayoutParams(o);
		// Without a small icon, the rotate button is never added and the field becomes null.
		if (BitmapResources.getSmallIcon() != null) {
			rotateButton.setImageBitmap(BitmapResources.getSmallIcon());
			addView(rotateButton);
		} else {
			rotateButton = null;
		}
	}

	public final void updateOrientation(int d) {
		if (rotating && d != OrientationEventListener.ORIENTATION_UNKNOWN) {
			// Example: offset 90 and reading 300 give 390 % 360 = 30, which falls in the Portrait
			// bucket (above 315 or up to 45).
			d = (rotationOffset + d) % 360;

			String newOrientation;

			if (d > 45 && d <= 135) {
				newOrientation = "LandscapeRight";
			} else if (d > 135 && d <= 225) {
				newOrientation = "PortraitUpsideDown";
			} else if (d > 225 && d <= 315) {
				newOrientation = "LandscapeLeft";
			} else {
				newOrientation = "Portrait";
			}

			// Only a change of bucket rebuilds the params; the new ones keep width and height but
			// drop earlier rules and margins.
			if (!newOrientation.equals(orientation)) {

				int angle = 0;
				LayoutParams q = new LayoutParams(getLayoutParams().width, getLayoutParams().height);

				if (newOrientation.equals("Portrait") && portraitTopLeft) {
					q.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					q.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				} else if (newOrientation.equals("PortraitUpsideDown") && upsideDownBottomRight) {
					q.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					q.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					angle = 180;

				} else if (newOrientation.equals("LandscapeLeft") && landscapeLeftTopRight) {
					q.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					q.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					
					angle = 90;

				} else if (newOrientation.equals("LandscapeRight") && landscapeRightBottomLeft) {
					q.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					q.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					angle = -90;
				}

				setLayoutParams(q);
				if (image != null) rotateImage(angle, 6);
				orientation = newOrientation;
			}
		}
	}

	public final boolean setPosition(int x, int y, int d) {
		try {
			// Positioning is refused while sensor rotation is active, and the caller gets false.
			if (rotating) return false;
			
			// Java's remainder keeps the sign, so -90 stays -90.
			d = d % 360;

			int width;
			int height;

			if (image != null) {
				int[] size = getImageSize(image);
				width = size[0];
				height = size[1];
			} else {
				// Without an image, the box is treated as 36 by 36 getDp units for clamping.
				width = height = activity.getDp(36);
			}

			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Pulls the box back so its far edge sits on the screen edge; a width of 100 on a
			// 720-pixel screen moves x=650 to 620. Negative coordinates are not clamped.
			x = (x + width > metrics.widthPixels) ? metrics.widthPixels - width : x;
			y = (y + height > metrics.heightPixels) ? metrics.heightPixels - height : y;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.leftMargin = x;
			lp.topMargin = y;
			setLayoutParams(lp);

			if (image != null) rotateImage(d, 0);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Rotates the bitmap by angle and sizes this layout to the rotated size plus the margin on
	 * each side; a margin of -1 means 6. A quarter turn swaps the sides, so 40x20 becomes 20x40.
	 */
	private void rotateImage(int angle, int margin) {
		int width = image.getWidth();
		int height = image.getHeight();

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap rotatedImage = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);

		int[] newDims = getImageSize(rotatedImage);
		
		int newWidth = newDims[0];
		int newHeight = newDims[1];

		if (margin == -1) margin = 6;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.width = newWidth + activity.getDp(margin * 2);
		lp.height= newHeight + activity.getDp(margin * 2);
		setLayoutParams(lp);

		// The close button takes the rotated size and the margin as its inset, and it shows the
		// rotated bitmap.
		RelativeLayout.LayoutParams lpb = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		lpb.width = newWidth;
		lpb.height = newHeight;
		lpb.leftMargin = activity.getDp(margin);
		lpb.topMargin = activity.getDp(margin);
		closeButton.setImageBitmap(rotatedImage);
	}
	
	/**
	 * Returns {width, height}, passed through getDp when scaleToDp is set.
	 */
	private int[] getImageSize(Bitmap img) {
		int[] newDims = new int[2];
		
		if (scaleToDp) {
			newDims[0] = activity.getDp(img.getWidth());
			newDims[1] = activity.getDp(img.getHeight());
		} else {
			newDims[0] = img.getWidth();
			newDims[1] = img.getHeight();
		}

		return newDims;
	}
}
