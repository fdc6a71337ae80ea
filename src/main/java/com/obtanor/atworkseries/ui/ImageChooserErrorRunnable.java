/*
 * Runnable that carries an error message. When run, it hides the image chooser's progress bar and
 * shows the message as a long toast. It touches views, so it must run on the UI thread.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;
import android.widget.Toast;

class ImageChooserErrorRunnable implements Runnable {
	
	final ImageChooserActivity activity;
	
	private final String message;

	ImageChooserErrorRunnable(ImageChooserActivity a, String message) {
		this.activity = a;
		this.message = message;
	}

	@Override
	public void run() {
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		
	}
}
