package com.obtanor.atworkseries.ui;

import android.view.View;

// Stop and discard the recording, then close the screen
class StopRecordingClickListener implements View.OnClickListener {

	final AudioRecordActivity activity;
	
	StopRecordingClickListener(AudioRecordActivity ra) {
		activity = ra;
	}
	
	@Override
	public void onClick(View v) {
		// Stopping comes first so no piece is still being written when the files are deleted.
		activity.stopRecording();
		activity.deleteRecordedFiles(); //Cancelled so delete recording
		activity.finish(); //Close activity
	}
}
