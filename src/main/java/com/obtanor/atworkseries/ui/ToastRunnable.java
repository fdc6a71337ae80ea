/*
 * Hides the chooser's progress indicator and shows the message as a long toast, so it must run on
 * the UI thread.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final VideoChooserActivity activity;
	private final String message;
	
	ToastRunnable(VideoChooserActivity a, String m) {
		activity = a;
		message = m;
	}
	
	@Override
	public void run() {
		activity.progressView.setVisibility(View.GONE);
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
};
