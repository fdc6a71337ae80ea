/*
 * Toggles recording on each click, asking the activity every time whether it is recording before
 * choosing to stop or start.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

//Handle play/pause button being pressed
class PlayPauseClickListener implements View.OnClickListener {

	final AudioRecordActivity activity;
	
	PlayPauseClickListener(AudioRecordActivity ra) {
		activity = ra;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.isRecording()) {
	    	activity.stopRecording();
	    } else {
	    	activity.startRecording();
	    }
	}
}
