/*
 * Click handler that forwards each click to the image chooser's openCamera method; the clicked
 * view is unused.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

class ImageChooserCaptureListener implements View.OnClickListener {
	final ImageChooserActivity activity;

	ImageChooserCaptureListener(ImageChooserActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.openCamera();
	}
}
