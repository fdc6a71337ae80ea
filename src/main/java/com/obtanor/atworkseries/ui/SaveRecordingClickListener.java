/*
 * Forwards each click to the activity's resetRecording and ignores the clicked view.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

// Reset the recording
class SaveRecordingClickListener implements View.OnClickListener {

	final AudioRecordActivity activity;
	
	SaveRecordingClickListener(AudioRecordActivity ra) {
		activity = ra;
	}
	
	@Override
	public void onClick(View v) {
		activity.resetRecording();
	}
}
